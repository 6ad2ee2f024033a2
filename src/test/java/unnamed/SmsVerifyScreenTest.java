package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Password login: the password is sent (as a hash) behind the wait dialog, and the server's success
 * keeps the profile and settings of its reply (name, avatar, gender, birthday, status), saved for
 * the next start.
 */
public class SmsVerifyScreenTest {

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install(); // before the controller's first use fixes its folders
        HeadlessLcdui.install();
        AppController.setAlertHandler(new RecordingDialogs());
        AppData.phoneNumber = "0912345678";
        AppController.getInstance().openSmsScreen(new ConfigStore());
    }

    @After
    public void tearDown() {
        RequestQueue.getInstance().clearAll();
        PendingQueue.clear();
        RetryManager.reset();
        AppData.phoneNumber = AppData.lastPhoneNumber = AppData.sessionKey = "";
        AppData.displayName = AppData.avatarUrl = AppData.defaultMode = AppData.birthday = "";
        AppData.userStatus = "";
        AppData.userId = 0L;
        AppData.loggedIn = false;
    }

    @Test
    public void theReplysProfileAndSettingsAreKept() throws Exception {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        SmsVerifyScreen screen = (SmsVerifyScreen) AppContext.getCurrentEditor();
        Vector parts = screen.focusableComponents();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.elementAt(i) instanceof VietnameseTextField) {
                ((VietnameseTextField) parts.elementAt(i)).setText("secret1");
            }
        }
        synchronized (RequestQueue.getInstance()) { // the queue's worker waits: the test answers
            screen.actionPerformed(new UiEvent(new MenuEntry("", -540)));
            Field queue = RequestQueue.class.getDeclaredField("queue");
            queue.setAccessible(true);
            ActivatePasswordRequest login = (ActivatePasswordRequest) ((Vector) queue.get(RequestQueue.getInstance())).remove(0);
            login.onSuccess(new JsonObject("{\"error_code\":0,\"data\":{\"user_id\":42,\"session_key\":\"s\"}}"));
            // The reply's user object (its keys are in the hidden string table).
            UserInfo user = new UserInfo();
            user.setUserId(42L);
            user.setDisplayName("Lan");
            user.setAvatar("http://avatar.example/lan.jpg");
            user.setGender(1);
            user.setBirthday("05/03/1990");
            user.setStatus("Vui");
            Field info = ActivationRequest.class.getDeclaredField("userInfo");
            info.setAccessible(true);
            info.set(login, user);
            login.notifySuccess();
            RequestQueue.getInstance().clearAll(); // the login with the new session is not run here
        }
        assertEquals("1", AppData.defaultMode);
        assertEquals("05/03/1990", AppData.birthday);
        assertEquals("Vui", AppData.userStatus);
        AppData.displayName = AppData.avatarUrl = "";
        AppData.loadProfile(); // the profile was saved
        assertEquals("Lan", AppData.displayName);
        assertEquals("http://avatar.example/lan.jpg", AppData.avatarUrl);
    }
}
