package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The "Me" screen's about row (-118 on the list tab) opens the about page, and the page's back
 * command (-104, on the right soft key) brings the list tab back with the about row still selected.
 */
public class AboutPageTest {
    @Before
    public void setUp() throws Exception {
        // First, so that AppData's folders (set when the class loads) lie under the test's roots.
        TempFileSystem.install();
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        HeadlessLcdui.midlet();
        AppController.setAlertHandler(new RecordingDialogs());
        AppData.userInfoLoaded = true;
    }

    @After
    public void tearDown() {
        PendingQueue.clear();
        MIDletBridge.setThreadMIDletContext(null);
        AppData.userInfoLoaded = false;
    }

    @Test
    public void theAboutRowOpensTheAboutPageAndItsBackKeyReturns() throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(7);
        bundle.setTarget(105);
        PendingQueue.push(bundle);
        AppController.getInstance().goBack();
        final HomeScreen home = (HomeScreen) shown();
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                HomeScreen.getSearchField(home).setSelectedIndex(6);
                HomeScreen.getSearchField(home).keyReleased(AppContext.FIRE_KEY);
            }
        });
        final EditorHost about = shown();
        assertTrue(String.valueOf(about), about instanceof AboutPage);

        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                about.keyPressed(AppContext.SOFT_RIGHT);
                about.keyReleased(AppContext.SOFT_RIGHT);
            }
        });
        EditorHost back = shown();
        assertTrue(String.valueOf(back), back instanceof HomeScreen);
        assertEquals(6, HomeScreen.getSearchField((HomeScreen) back).getSelectedIndex());
    }

    /** Screens are shown on the UI thread; this waits until what was posted so far has run. */
    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }
}
