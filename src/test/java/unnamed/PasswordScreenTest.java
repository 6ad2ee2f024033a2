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
 * hashed with the user id, to the web service stand-in (it draws a request id) behind the wait
 * dialog, and the stand-in's answer shows the success alert.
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
        HeadlessLcdui.install();
        web = new LocalWebService(new String[] {"sapi.messenger.example", "login.example"});
        AppData.userId = web.signUp("0912345678").getUserId();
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
        RequestQueue.getInstance().clearAll();
        web.stop();
        AppData.userId = 0L;
        AppData.hasPassword = false;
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
    public void shortOrDifferentPasswordsAreRefusedAndAValidPairIsSent() throws Exception {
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
        String sent = (String) web.asked().lastElement();
        assertTrue(sent, sent.indexOf("/api/login/setPassword?") > 0
                && sent.indexOf("new_password=" + ResourceConfig.hash(AppData.userId, "secret1")) > 0);
    }
}
