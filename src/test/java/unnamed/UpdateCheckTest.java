package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The update check of the "Me" screen's list (entry -116) against the web service stand-in: with
 * no newer version published it answers the "no update" notice; with version 18 published (above
 * the program's 17) the update dialog comes up.
 */
public class UpdateCheckTest {
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private LocalWebService web;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        // The tab icons load from the jar through the current MIDlet's class, as in HomeScreenTest.
        HeadlessLcdui.midlet();
        AppController.setAlertHandler(dialogs);
        AppData.userInfoLoaded = true;
        web = new LocalWebService(new String[] {"sapi.messenger.example"});
        web.signUp("0912345678");
        Settings.setQuaternary("app"); // the app id (never set in the tree)
    }

    @After
    public void tearDown() throws Exception {
        web.stop();
        MIDletBridge.setThreadMIDletContext(null);
        AppData.userInfoLoaded = false;
        PendingQueue.clear();
    }

    /** Opens the list tab as the router does for a type-7 bundle and fires its update entry. */
    private void checkForUpdate() throws Exception {
        int answers = answers();
        ConfigStore bundle = new ConfigStore();
        bundle.setType(7);
        bundle.setTarget(105);
        AppController.getInstance().openGroupScreen(bundle);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                TimedTextField list = HomeScreen.getSearchField((HomeScreen) AppContext.getCurrentEditor());
                list.setSelectedIndex(5); // "update" (-116)
                list.keyPressed(AppContext.FIRE_KEY);
                list.keyReleased(AppContext.FIRE_KEY);
            }
        });
        for (int i = 0; i < 200 && answers() == answers; i++) {
            Thread.sleep(50);
        }
        String sent = (String) web.asked().lastElement();
        assertTrue(sent, sent.indexOf("/api/common?") > 0 && sent.indexOf("method=app.getinfo") > 0);
    }

    /** The notices and dialogs shown so far. */
    private int answers() {
        int count = 0;
        for (int i = 0; i < dialogs.kinds.size(); i++) {
            count += "alert".equals(dialogs.kinds.elementAt(i)) || "confirm".equals(dialogs.kinds.elementAt(i)) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void noNewerVersionGivesTheNoticeAndANewerOneTheUpdateDialog() throws Exception {
        checkForUpdate();
        assertEquals("alert", dialogs.kinds.lastElement());
        web.put("update.properties", "ver=18\nurl=http://download.example/m.jar\nclg=New version\n".getBytes("UTF-8"));
        checkForUpdate();
        assertEquals("confirm", dialogs.kinds.lastElement());
    }
}
