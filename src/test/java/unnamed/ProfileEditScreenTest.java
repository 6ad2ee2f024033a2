package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Saving the own profile: a name with a digit or no name, or a date of birth that is no day of
 * the calendar, shows an alert and sends nothing; a valid form sends the profile (it draws a
 * request id) behind the wait dialog, with the date written dd/mm/yyyy, to the web service
 * stand-in, whose answer commits the name to the session. The guide command opens the guide over
 * the form, and the guide's close command takes it away. The profile still to fill in (level
 * 129), opened by the router on a keypad phone, finishes showing.
 */
public class ProfileEditScreenTest {
    private RecordingDialogs dialogs;
    private ProfileEditScreen screen;
    private VietnameseTextField nameField;
    private DobEditor dobField;
    private LocalWebService web;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        web = new LocalWebService(new String[] {"sapi.messenger.example", "api.chat.example"});
        web.signUp("0912345678");
        ConfigStore args = new ConfigStore();
        args.setType(14);
        args.setLevel(130);
        screen = new ProfileEditScreen(args);
        Vector all = screen.focusableComponents();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof VietnameseTextField) {
                nameField = (VietnameseTextField) all.elementAt(i);
            } else if (all.elementAt(i) instanceof DobEditor) {
                dobField = (DobEditor) all.elementAt(i);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        web.stop();
        AppData.userName = "";
        TaskQueue.getInstance().clearQueue();
    }

    /** Request ids drawn by saving name and dob. */
    private int save(String name, String dob) {
        nameField.setText(name);
        dobField.setText(dob);
        int before = AppData.nextId();
        screen.actionPerformed(new UiEvent(new MenuEntry("", 78)));
        return AppData.nextId() - before - 1;
    }

    @Test
    public void invalidNamesAndDatesAreRefusedAndAValidProfileIsSent() throws Exception {
        assertEquals(0, save("Lan9", "05/03/1990"));
        assertEquals(0, save("", "05/03/1990"));
        assertEquals(0, save("Lan", "29/02/1990"));
        assertEquals(3, dialogs.kinds.size());
        assertTrue(dialogs.saw("alert"));
        assertEquals(1, save("Lan", "5-3-1990"));
        assertTrue(dialogs.saw("progress"));
        assertEquals("05/03/1990", dobField.getText(true));
        for (int i = 0; i < 200 && !AppData.userName.equals("Lan"); i++) {
            Thread.sleep(50);
        }
        assertEquals("Lan", AppData.userName);
        String sent = (String) web.asked().lastElement();
        assertTrue(sent, sent.indexOf("/api/user/updateProfile?") > 0 && sent.indexOf("name=Lan") > 0
                && sent.indexOf("dob=05%2F03%2F1990") > 0);
    }

    @Test
    public void theGuideShowsOverTheFormUntilItsCloseCommand() throws Exception {
        Settings.setSenary("frame-key");  // the form asks for the profile when it shows
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                screen.show();
                screen.fireCommand(command(screen, -114), AppContext.SOFT_LEFT);
            }
        });
        final EditorHost guide = shown();
        assertTrue(String.valueOf(guide), guide instanceof GuideScreen);
        assertSame(screen, ((GuideScreen) guide).getUnder());
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                guide.fireCommand(command(guide, -150), AppContext.SOFT_LEFT);
            }
        });
        assertSame(screen, shown());
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    private static MenuEntry command(EditorHost form, int id) {
        Vector commands = form.getMenu().getCommands();
        for (int i = 0; i < commands.size(); i++) {
            if (((MenuEntry) commands.elementAt(i)).getId() == id) {
                return (MenuEntry) commands.elementAt(i);
            }
        }
        throw new AssertionError("no command " + id);
    }

    @Test
    public void profileToFillInFromTheRouterFinishesShowing() throws Exception {
        PendingQueue.clear();
        ConfigStore args = new ConfigStore();
        args.setType(14);
        args.setLevel(129);
        PendingQueue.push(args);
        final RuntimeException[] thrown = new RuntimeException[1];
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                try {
                    AppController.getInstance().dispatchPending();
                } catch (RuntimeException e) {
                    thrown[0] = e;
                }
            }
        });
        assertNull(thrown[0]);
        assertTrue(AppContext.getCurrentEditor() instanceof ProfileEditScreen);
    }
}
