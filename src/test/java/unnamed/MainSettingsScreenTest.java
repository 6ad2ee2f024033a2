package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Privacy settings: the list reply sets the seven flags (1 means on, anything else off) and the
 * toggles, and marks the settings as loaded; an update reply stores the value it carries for its
 * setting and reports success. Replies to an older request change nothing.
 */
public class MainSettingsScreenTest {
    private RecordingDialogs dialogs;
    private MainSettingsScreen screen;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        AppData.notifyOnCall = false;
        screen = new MainSettingsScreen();
    }

    private PrivacyRequest reply(int type, int id, int value) {
        PrivacyRequest request = new PrivacyRequest(type, id, value, screen);
        screen.pendingRequestId = AppData.nextId();
        request.setRequestId(screen.pendingRequestId);
        return request;
    }

    @Test
    public void listAndUpdateRepliesSetTheFlagsAndToggles() {
        PrivacyRequest list = reply(PrivacyRequest.TYPE_LIST, -1, -1);
        list.getPrivacyStore().put(1, 1);
        list.getPrivacyStore().put(6, 0);
        list.getPrivacyStore().put(7, 1);
        screen.onLoaded(list);
        assertTrue(AppData.notifyOnCall);
        assertTrue(AppData.notifyOnGroup);
        assertFalse(AppData.soundOnCall);
        assertTrue(AppData.soundOnGroup);
        assertTrue(MainSettingsScreen.getToggleOne(screen).isChecked());
        assertFalse(MainSettingsScreen.getToggleSix(screen).isChecked());

        PrivacyRequest stale = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE, 6, 1, screen);
        stale.setRequestId(screen.pendingRequestId - 1);
        screen.onLoaded(stale);
        assertFalse(AppData.soundOnCall);

        screen.onLoaded(reply(PrivacyRequest.TYPE_UPDATE, 6, 1));
        assertTrue(AppData.soundOnCall);
        assertTrue(MainSettingsScreen.getToggleSix(screen).isChecked());
        assertTrue(dialogs.saw("alert"));
    }
}
