package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Entering the activation code: a blank code only shows a notice; a code sends the token login
 * (it draws a request id) behind the wait dialog.
 */
public class LoginScreenTest {
    private RecordingDialogs dialogs;
    private LoginScreen screen;
    private VietnameseTextField codeField;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        screen = new LoginScreen(new ConfigStore());
        Vector all = screen.focusableComponents();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof VietnameseTextField) {
                codeField = (VietnameseTextField) all.elementAt(i);
            }
        }
    }

    /** Request ids drawn by sending code. */
    private int send(String code) {
        codeField.setText(code);
        int before = AppData.nextId();
        screen.actionPerformed(new UiEvent(new MenuEntry("", -540)));
        return AppData.nextId() - before - 1;
    }

    @Test
    public void aBlankCodeIsRefusedAndACodeIsSent() {
        assertEquals(0, send("   "));
        assertEquals(1, dialogs.kinds.size());
        assertTrue(dialogs.saw("alert"));
        synchronized (RequestQueue.getInstance()) { // no server here: the sent request is dropped
            assertEquals(1, send("12345678"));
            RequestQueue.getInstance().clearAll();
        }
        assertTrue(dialogs.saw("progress"));
    }
}
