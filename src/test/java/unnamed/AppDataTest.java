package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * AppData's save methods and their way back through the record store after a restart; the servers
 * the login gave come back with the account, so a new start resumes the chat socket on them.
 */
public class AppDataTest {

    @Before
    public void freshStores() {
        InMemoryRecordStores.install();
    }

    @After
    public void forgetTheAccount() {
        AppData.sessionKey = AppData.accessToken = AppData.displayName = AppData.userName = "";
        AppData.currentUserId = AppData.loginTime = 0L;
        AppData.isPremium = AppData.loggedIn = false;
        AppData.maxSyncSeq = AppData.startupCount = 0;
    }

    @Test
    public void savedGroupsComeBackAfterRestart() {
        AppData.sessionKey = "sk";
        AppData.accessToken = "tok";
        AppData.saveToken();
        AppData.displayName = "from profile";
        AppData.userName = "user";
        AppData.saveProfile();
        AppData.currentUserId = 42L;
        AppData.isPremium = true;
        AppData.displayName = "from login";
        AppData.saveInfo();
        AppData.loginTime = 1234L;
        AppData.saveSession();
        AppData.loggedIn = true;
        AppData.maxSyncSeq = 9;
        AppData.saveState();
        AppData.startupCount = 119;
        AppData.saveStartup();

        AppData.sessionKey = AppData.accessToken = AppData.displayName = AppData.userName = "";
        AppData.currentUserId = AppData.loginTime = 0L;
        AppData.isPremium = AppData.loggedIn = false;
        AppData.maxSyncSeq = AppData.startupCount = 0;
        AppData.restoreAccountProfile();

        assertEquals("sk", AppData.sessionKey);
        assertEquals("tok", AppData.accessToken);
        assertEquals("user", AppData.userName);
        assertEquals(42L, AppData.currentUserId);
        assertTrue(AppData.isPremium);
        // The info group is read after the profile group, so the later login's name wins.
        assertEquals("from login", AppData.displayName);
        assertEquals(1234L, AppData.loginTime);
        assertTrue(AppData.loggedIn);
        assertEquals(9, AppData.maxSyncSeq);
        assertEquals(119, AppData.startupCount);
    }

    @Test
    public void nothingSavedKeepsTheCurrentValues() {
        AppData.accessToken = "kept";
        AppData.restoreAccountProfile();
        assertEquals("kept", AppData.accessToken);
    }

    @Test
    public void duplicatesAreRestoredOnlyForTheirUser() {
        AppData.currentUserId = 7L;
        AppData.restoreDuplicate(7L);
        for (long id = 1; id <= 201; id++) {
            AppData.addDuplicate(id);
        }
        AppData.restoreDuplicate(7L);
        assertTrue(AppData.hasDuplicate(201L));
        // Only the newest 200 are kept.
        assertFalse(AppData.hasDuplicate(1L));
        AppData.restoreDuplicate(8L);
        assertFalse(AppData.hasDuplicate(201L));
    }

    @Test
    public void controllerGroupsComeBackThroughTheirLoadMethods() {
        AppData.lastPhoneNumber = "0912";
        AppData.firstContactSync = false;
        AppData.lastTempCleanTime = 77L;
        AppData.saveSession();
        AppData.hasTyping = true;
        AppData.phoneModel = "hash";
        AppData.phoneSettingTime = 5L;
        AppData.saveContactSync();

        AppData.lastPhoneNumber = AppData.phoneModel = "";
        AppData.firstContactSync = true;
        AppData.hasTyping = false;
        AppData.lastTempCleanTime = AppData.phoneSettingTime = 0L;
        AppData.loadSession();
        AppData.loadPhoneSetting();

        assertEquals("0912", AppData.lastPhoneNumber);
        assertFalse(AppData.firstContactSync);
        assertEquals(77L, AppData.lastTempCleanTime);
        assertTrue(AppData.hasTyping);
        assertEquals("hash", AppData.phoneModel);
        assertEquals(5L, AppData.phoneSettingTime);
    }

    @Test
    public void groupIdsComeBackOnlyForTheirUser() {
        AppData.currentUserId = 7L;
        AppData.getAccountMessages().clear();
        AppData.getAccountMessages().put(100L, "group");
        AppData.saveGroupList();
        AppData.getAccountMessages().clear();
        AppData.currentUserId = 8L;
        AppData.loadGroupList();
        assertFalse(AppData.getAccountMessages().containsKey(100L));
        AppData.currentUserId = 7L;
        AppData.loadGroupList();
        assertTrue(AppData.getAccountMessages().containsKey(100L));
    }

    @Test
    public void aRestartResumesTheChatSocketOnTheSavedServersWithoutLoggingIn() throws Exception {
        TempFileSystem.install();
        HeadlessLcdui.install();
        ImageCache.createInstance();
        AppController controller = AppController.getInstance();
        LocalPacketServer server = new LocalPacketServer(new Hashtable());
        try {
            // What the login gave (the chat server is the local one), saved as the program exits.
            PollingConnection.addHost(PollingConnection.host, PollingConnection.port);
            Cache.addHost("localhost", "1");
            AppData.lastLoginTime = TimeUtils.currentSeconds();
            AppData.saveInfo();

            // A new start knows no server until the controller reads the saved info; the splash
            // then asks for the network without forcing a login.
            PollingConnection.clearHosts();
            PollingConnection.host = PollingConnection.port = "";
            Cache.clearHosts();
            AppData.lastLoginTime = 0L;
            AppData.loadInfo();
            controller.onNetworkState(false);

            // No new login: the poll timer brings the chat socket up on the saved server, which
            // receives its hello (command 1).
            assertNotNull(server.await(1));
        } finally {
            controller.stopTimers();
            server.stop();
            Cache.clearHosts();
            PollingConnection.clearHosts();
        }
    }
}
