package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Nearby people: the gender shown defaults to the other one than the user's own; the list keeps
 * only that gender (all for 2) and never the user; the page stays within 1 to 4, with previous and
 * next offered only inside that range, and choosing a gender starts again at page 1.
 */
public class FriendListScreenTest {
    private FriendListScreen screen;

    private static UserInfo user(long id, int gender) {
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setGender(gender);
        return user;
    }

    private static boolean offers(EditorHost form, int id) {
        Vector commands = form.getMenu().getCommands();
        for (int i = 0; i < commands.size(); i++) {
            if (commands.elementAt(i) instanceof MenuEntry && ((MenuEntry) commands.elementAt(i)).getId() == id) {
                return true;
            }
        }
        return false;
    }

    private void command(int id) {
        screen.actionPerformed(new UiEvent(new MenuEntry("", id)));
    }

    private ListView list() {
        Vector all = screen.focusableComponents();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof ListView) {
                return (ListView) all.elementAt(i);
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        AppController.setAlertHandler(new RecordingDialogs());
        AppData.currentUserId = 7L;
        AppData.nearbyMode = -1;
        AppData.defaultMode = "1";
        Vector cached = new Vector();
        cached.addElement(user(1L, 0));
        cached.addElement(user(2L, 1));
        cached.addElement(user(3L, 0));
        cached.addElement(user(7L, 0));
        SessionCache.getInstance().setFriends(cached);
        screen = new FriendListScreen(null);
    }

    @Test
    public void genderFilterAndPages() {
        assertEquals(0, AppData.nearbyMode);
        assertEquals(2, list().getCount());
        command(-111);
        assertEquals(2, AppData.nearbyMode);
        assertFalse(offers(screen, -1115));
        command(-1116);
        command(-1116);
        command(-1116);
        command(-1116);
        assertTrue(offers(screen, -1115));
        assertFalse(offers(screen, -1116));
        command(-110);
        assertEquals(1, AppData.nearbyMode);
        assertFalse(offers(screen, -1115));
        assertTrue(offers(screen, -1116));
    }

    @Test
    public void backFromAPersonKeepsPageTwosCommands() throws Exception {
        PendingQueue.clear();
        command(-1116);
        SessionCache.getInstance().getFriends().addElement(user(1L, 0)); // page 2's people
        screen.applyFilter();
        list().setSelectedIndex(0);
        LocalPacketServer packets = new LocalPacketServer(new Hashtable()); // the person asks for the profile
        try {
            screen.actionPerformed(new UiEvent(list())); // opens the person, saving page 2
            HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
            UserProfileScreen person = (UserProfileScreen) AppContext.getCurrentEditor();
            person.actionPerformed(new UiEvent(new MenuEntry("", -104))); // Back rebuilds the list
            HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        } finally {
            packets.stop();
        }
        EditorHost back = AppContext.getCurrentEditor();
        assertTrue(back instanceof FriendListScreen);
        assertTrue(offers(back, -1115));
    }
}
