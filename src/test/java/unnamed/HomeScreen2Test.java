package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The account list (type 42): its logout row asks the login server (the web service stand-in) to
 * end the session; once the server agrees, the session key and token are gone and the start
 * screen (activation) opens.
 */
public class HomeScreen2Test {
    private LocalWebService web;

    @After
    public void tearDown() throws Exception {
        if (web != null) {
            web.stop();
        }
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
        web = new LocalWebService(new String[] {"sapi.messenger.example", "login.example"});
        String session = web.signUp("0912345678").getSessionKey();
        AppData.sessionKey = session;
        AppData.accessToken = "token1";
        ConfigStore bundle = new ConfigStore();
        bundle.setType(42);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        final EditorHost list = shown();
        assertTrue(String.valueOf(list), list instanceof HomeScreen2);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() { // down to the second row, logout, and fire
                list.keyPressed(-2);
                list.keyReleased(-2);
                list.keyPressed(AppContext.FIRE_KEY);
                list.keyReleased(AppContext.FIRE_KEY);
            }
        });
        for (int i = 0; i < 200 && !(shown() instanceof ActivationScreen); i++) {
            Thread.sleep(50);
        }
        String sent = (String) web.asked().lastElement(); // after the sign-up's two
        assertTrue(sent, sent.indexOf("/api/login/logout?") > 0 && sent.indexOf("session_key=" + session) > 0);
        assertTrue(web.printed().lastElement().toString().endsWith(" logged out")); // the session ended there
        assertTrue(String.valueOf(shown()), shown() instanceof ActivationScreen);
        assertEquals("", AppData.sessionKey);
        assertEquals("", AppData.accessToken);
        AppData.loadToken();
        assertEquals("", AppData.sessionKey);
    }
}
