package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Entering the activation code: a blank code only shows a notice and sends nothing; a code is sent
 * with the registered number (token login), and the server's success stores the session (login flag
 * saved, number moved to the session, session key replaced), logs in again and opens the home menu.
 */
public class ActivationScreen2Test {
    private final RecordingDialogs dialogs = new RecordingDialogs();

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install(); // before the controller's first use fixes its folders
        HeadlessLcdui.install();
        RequestQueue.getInstance().clearAll(); // the test answers the queue's first request itself
        AppController.setAlertHandler(dialogs);
        Settings.setPrimary("key");
        AppData.phoneNumber = "0912345678";
        AppController.getInstance().openMenuScreen(new ConfigStore()); // as ActivationScreen does
    }

    @After
    public void tearDown() {
        RequestQueue.getInstance().clearAll();
        PendingQueue.clear();
        RetryManager.reset();
        AppData.phoneNumber = AppData.lastPhoneNumber = AppData.sessionKey = "";
        AppData.loggedIn = false;
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    /** Types code into the code field and presses "send"; returns the requests queued. */
    private Vector send(String code) throws Exception {
        Vector parts = shown().focusableComponents();
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            if (part instanceof VietnameseTextField) ((VietnameseTextField) part).setText(code);
        }
        ((ActivationScreen2) shown()).actionPerformed(new UiEvent(new MenuEntry("", -540)));
        Field field = RequestQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Vector) field.get(RequestQueue.getInstance());
    }

    @Test
    public void aBlankCodeIsRefusedAndNothingIsSent() throws Exception {
        int before = AppData.nextId();
        send("   ");
        assertEquals("[alert]", dialogs.kinds.toString());
        assertEquals(before + 1, AppData.nextId()); // no request drew an id
    }

    @Test
    public void theServersSuccessStoresTheSessionAndOpensTheHomeMenu() throws Exception {
        AppData.sessionKey = "stale";
        PendingQueue.push(new ConfigStore());
        synchronized (RequestQueue.getInstance()) { // the queue's worker waits: the test answers
            Vector queue = send("12345678");
            assertEquals("[progress]", dialogs.kinds.toString());
            ServerSync sync = (ServerSync) queue.remove(0);
            assertEquals("0912345678", sync.getAccountId());
            Field code = ServerSync.class.getDeclaredField("token");
            code.setAccessible(true);
            assertEquals("12345678", code.get(sync));
            // The reply's data object under the request's own key; its other keys stay absent.
            JsonObject json = new JsonObject("{\"error_code\":0,\"" + StringResources.get(683) + "\":{}}");
            assertTrue(sync.validateResponse(json));
            sync.onSuccess(json);
            sync.notifySuccess();
            assertTrue(String.valueOf(queue), queue.lastElement() instanceof LoginTask);
            RequestQueue.getInstance().clearAll(); // the login with the new session is not run here
        }
        assertTrue(String.valueOf(shown()), shown() instanceof MainMenu);
        assertEquals("", AppData.sessionKey); // the answer's (empty) key replaced the stale one
        assertEquals("", AppData.phoneNumber);
        assertEquals("0912345678", AppData.lastPhoneNumber);
        assertEquals(0, PendingQueue.size());
        AppData.loggedIn = false;
        AppData.loadState(); // the login flag was saved
        assertTrue(AppData.loggedIn);
    }
}
