package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Creating a password with the screen's button: both fields must hold at least 6 characters and
 * match; otherwise an error alert shows and nothing is sent. A valid pair sends the password,
 * hashed with the phone number, to the web service stand-in (it draws a request id) behind the wait
 * dialog, and the stand-in's answer shows the success alert and the flag is kept with the
 * session; the password then logs in (the login screen) and opens the main menu.
 */
public class PasswordScreenTest {
    private RecordingDialogs dialogs;
    private PasswordScreen screen;
    private InputField newField;
    private InputField confirmField;
    private ActionButton createButton;
    private LocalWebService web;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install(); // before the controller's first use fixes its folders
        HeadlessLcdui.install();
        web = new LocalWebService(new String[] {"sapi.messenger.example", "login.example", "sapi.example"});
        AppData.userId = web.signUp("0912345678").getUserId();
        AppData.lastPhoneNumber = "0912345678"; // as the login keeps it
        dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        AppData.hasPassword = false;
        AppData.passwordPromptSkipped = false;
        screen = new PasswordScreen(new ConfigStore());
        Vector fields = new Vector();
        Vector all = screen.focusableComponents();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof InputField) {
                fields.addElement(all.elementAt(i));
            } else if (all.elementAt(i) instanceof ActionButton && ((ActionButton) all.elementAt(i)).getCommand().getId() == 113) {
                createButton = (ActionButton) all.elementAt(i);
            }
        }
        newField = (InputField) fields.elementAt(0);
        confirmField = (InputField) fields.elementAt(1);
    }

    @After
    public void tearDown() throws Exception {
        AppController.getInstance().stopTimers(); // a failed login's retry timer logs in again later
        RequestQueue.getInstance().clearAll();
        PendingQueue.clear();
        web.stop();
        AppData.userId = 0L;
        AppData.hasPassword = AppData.loggedIn = false;
        AppData.phoneNumber = AppData.lastPhoneNumber = AppData.sessionKey = AppData.accessToken = "";
    }

    /** Request ids drawn by create(new, confirm). */
    private int create(String password, String confirm) throws Exception {
        newField.setText(password);
        confirmField.setText(confirm);
        int before = AppData.nextId();
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                createButton.click(AppContext.FIRE_KEY, 0);
            }
        });
        return AppData.nextId() - before - 1;
    }

    @Test
    public void shortOrDifferentPasswordsAreRefusedAndAValidPairIsSetAndLogsIn() throws Exception {
        assertEquals(0, create("abc12", "abc12"));
        assertEquals(0, create("secret1", "secret2"));
        assertEquals(2, dialogs.kinds.size());
        assertTrue(dialogs.saw("alert"));
        assertEquals(1, create("secret1", "secret1"));
        assertTrue(dialogs.saw("progress"));
        for (int i = 0; i < 200 && !(dialogs.kinds.size() > 3 && "alert".equals(dialogs.kinds.lastElement())); i++) {
            Thread.sleep(50);
        }
        assertEquals("alert", dialogs.kinds.lastElement()); // set
        assertTrue(AppData.hasPassword);
        AppData.hasPassword = false;
        AppData.loadSession(); // kept with the session, for the next start
        assertTrue(AppData.hasPassword);
        AppData.phoneNumber = "0912345678"; // the login screen's number
        AppController.getInstance().openSmsScreen(new ConfigStore());
        final EditorHost login = shown();
        Vector parts = login.focusableComponents();
        ((VietnameseTextField) parts.elementAt(0)).setText("secret1");
        final Object ok = parts.elementAt(1); // its OK button
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                login.setFocused((Component) ok);
                login.keyPressed(AppContext.FIRE_KEY);
                login.keyReleased(AppContext.FIRE_KEY);
            }
        });
        for (int i = 0; i < 200 && !(shown() instanceof MainMenu); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(shown()), shown() instanceof MainMenu);
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }
}
