package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Entering the activation code: a blank code only shows a notice; a code sends the token login
 * (it draws a request id) behind the wait dialog. A new user logged in by the code goes on to the
 * profile setup.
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

    @After
    public void tearDown() {
        RequestQueue.getInstance().clearAll();
        PendingQueue.clear();
        RetryManager.reset();
        AppData.phoneNumber = AppData.lastPhoneNumber = AppData.sessionKey = "";
        AppData.loggedIn = false;
        AppData.newUser = false;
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

    @Test
    public void aNewUserLoggedInByCodeGoesToTheProfileSetup() throws Exception {
        synchronized (RequestQueue.getInstance()) { // the queue's worker waits: the test answers
            send("12345678");
            Field field = RequestQueue.class.getDeclaredField("queue");
            field.setAccessible(true);
            ServerSync sync = (ServerSync) ((Vector) field.get(RequestQueue.getInstance())).remove(0);
            // The server's new-user flag (its reply key is in the hidden string table).
            Field newUser = ServerSync.class.getDeclaredField("enabled");
            newUser.setAccessible(true);
            newUser.setBoolean(sync, true);
            sync.notifySuccess();
            RequestQueue.getInstance().clearAll();
        }
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        EditorHost shown = AppContext.getCurrentEditor();
        assertTrue(String.valueOf(shown), shown instanceof ProfileEditScreen);
    }
}
