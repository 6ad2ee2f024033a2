package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The account list (type 42): its logout row asks the login server to end the session; once the
 * server agrees, the session key and token are gone and the start screen (activation) opens.
 */
public class HomeScreen2Test {
    @After
    public void tearDown() throws Exception {
        PendingQueue.clear();
        RetryManager.reset();
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    @Test
    public void theLogoutRowEndsTheSessionOnceTheServerAgrees() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        ImageCache.createInstance();
        RequestQueue.getInstance().clearAll();
        AppController.setAlertHandler(new RecordingDialogs());
        Settings.setPrimary("key");
        AppData.sessionKey = "sk1";
        AppData.accessToken = "token1";
        RetryManager.getInstance().setMessage("sk1");
        ConfigStore bundle = new ConfigStore();
        bundle.setType(42);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        final EditorHost list = shown();
        assertTrue(String.valueOf(list), list instanceof HomeScreen2);
        ApiRequest sent;
        synchronized (RequestQueue.getInstance()) { // the queue's worker waits: the test answers
            HeadlessLcdui.onUiThread(new Runnable() {
                public void run() { // down to the second row, logout, and fire
                    list.keyPressed(-2);
                    list.keyReleased(-2);
                    list.keyPressed(AppContext.FIRE_KEY);
                    list.keyReleased(AppContext.FIRE_KEY);
                }
            });
            Field queue = RequestQueue.class.getDeclaredField("queue");
            queue.setAccessible(true);
            sent = (ApiRequest) ((Vector) queue.get(RequestQueue.getInstance())).remove(0);
            sent.validateResponse(new JsonObject("{\"error_code\":0}"));
            sent.notifySuccess();
        }
        assertTrue(sent.buildPath(), sent instanceof LogoutRequest && sent.buildPath().indexOf("session_key=sk1") >= 0);
        assertTrue(String.valueOf(shown()), shown() instanceof ActivationScreen);
        assertEquals("", AppData.sessionKey);
        assertEquals("", AppData.accessToken);
        AppData.loadToken();
        assertEquals("", AppData.sessionKey);
    }
}
