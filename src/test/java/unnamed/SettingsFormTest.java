package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The privacy settings screen (type 41) against the web service stand-in: its first show loads the
 * seven settings (all on for a new user) into the options; clicking an option sends its new
 * state (id 6 off is 0), the stand-in keeps it, and its answer sets the option and the flag.
 */
public class SettingsFormTest {
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private LocalWebService web;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        AppController.setAlertHandler(dialogs);
        web = new LocalWebService(new String[] {"sapi.messenger.example", "api.chat.example"});
        web.signUp("0912345678");
        AppData.notifyOnCall = false; // the settings were never loaded
    }

    @After
    public void tearDown() throws Exception {
        web.stop();
        PendingQueue.clear();
        AppData.notifyOnCall = false;
    }

    /** Waits (up to 10 s) for the stand-in's answer to reach the screen: flag becomes value. */
    private static void await(String flag, boolean value) throws Exception {
        for (int i = 0; i < 200 && AppData.class.getField(flag).getBoolean(null) != value; i++) {
            Thread.sleep(50);
        }
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
    }

    @Test
    public void theSettingsLoadFromTheServiceAndAClickedOptionIsKept() throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(41);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        await("notifyOnCall", true); // loaded
        final SettingsForm form = (SettingsForm) AppContext.getCurrentEditor();
        assertEquals(3, web.asked().size()); // the sign-up's two, then the list
        assertTrue(AppData.soundOnCall);
        assertTrue(SettingsForm.getHiddenOption(form).isChecked());

        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                SettingsForm.getHiddenOption(form).click(AppContext.FIRE_KEY, 0);
            }
        });
        await("soundOnCall", false);
        String sent = (String) web.asked().lastElement();
        assertTrue(sent, sent.indexOf("/api/privacy/update?") > 0 && sent.indexOf("id=6") > 0 && sent.indexOf("value=0") > 0);
        assertFalse(AppData.soundOnCall);
        assertFalse(SettingsForm.getHiddenOption(form).isChecked());
        for (int i = 0; i < 40 && !"alert".equals(dialogs.kinds.lastElement()); i++) {
            Thread.sleep(50);
        }
        assertEquals("alert", dialogs.kinds.lastElement()); // "changed"
    }
}
