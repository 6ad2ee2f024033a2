package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * Friend suggestions: the "more" row (id -113) asks for the next page, and after page 4 comes
 * page 1 again; the page is kept with the screen when another screen is opened from it.
 */
public class FriendListScreen3Test {
    private static Vector moreRow() {
        Friend more = new Friend();
        more.setId(-113L);
        Vector rows = new Vector();
        rows.addElement(more);
        return rows;
    }

    private static int pageKept(FriendListScreen3 screen) {
        screen.openPhoneSearch();
        return ((Integer) PendingQueue.pop().get("PAGE")).intValue();
    }

    @Test
    public void morePagesCycleOneToFour() throws Exception {
        HeadlessLcdui.install();
        AppController.setAlertHandler(new RecordingDialogs());
        AppData.currentUserId = 7L;
        PendingQueue.clear();
        GroupManager.getInstance().setSuggestions(moreRow());
        ConfigStore args = new ConfigStore();
        args.setLevel(117);
        final FriendListScreen3 screen = new FriendListScreen3(args);
        final TimedTextField list = FriendListScreen3.getFriendList(screen);
        int[] expected = {2, 3, 4, 1};
        synchronized (RequestQueue.getInstance()) { // no server here: the page requests are dropped
            for (int i = 0; i < expected.length; i++) {
                list.setSelectedIndex(0);
                screen.actionPerformed(new UiEvent(list));
                assertEquals(expected[i], pageKept(screen));
                FriendSuggestRequest reply = new FriendSuggestRequest(7L, false, 1, 50, screen);
                reply.getFriends().addElement(moreRow().elementAt(0));
                screen.onLoaded(reply);
            }
            RequestQueue.getInstance().clearAll();
        }
    }
}
