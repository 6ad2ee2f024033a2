package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Creating a password: both fields must hold at least 6 characters and match; otherwise an error
 * alert shows and nothing is sent. A valid pair sends the request (it draws a request id) and
 * shows the wait dialog.
 */
public class PasswordScreenTest {
    private RecordingDialogs dialogs;
    private PasswordScreen screen;
    private InputField newField;
    private InputField confirmField;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        RetryManager.getInstance().setMessage("session");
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
            }
        }
        newField = (InputField) fields.elementAt(0);
        confirmField = (InputField) fields.elementAt(1);
    }

    /** Request ids drawn by create(new, confirm). */
    private int create(String password, String confirm) {
        newField.setText(password);
        confirmField.setText(confirm);
        int before = AppData.nextId();
        screen.actionPerformed(new UiEvent(new MenuEntry("", 113)));
        return AppData.nextId() - before - 1;
    }

    @Test
    public void shortOrDifferentPasswordsAreRefusedAndAValidPairIsSent() {
        assertEquals(0, create("abc12", "abc12"));
        assertEquals(0, create("secret1", "secret2"));
        assertEquals(2, dialogs.kinds.size());
        assertTrue(dialogs.saw("alert"));
        synchronized (RequestQueue.getInstance()) { // no server here: the sent request is dropped
            assertEquals(1, create("secret1", "secret1"));
            RequestQueue.getInstance().clearAll();
        }
        assertTrue(dialogs.saw("progress"));
    }
}
