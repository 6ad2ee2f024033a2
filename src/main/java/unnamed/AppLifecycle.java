package unnamed;

/**
 * Static routines for shutdown, reset and save. An instance only holds a contact and a level.
 */
public class AppLifecycle
{
    public ContactInfo contact;
    public int level;

    public AppLifecycle(ContactManager manager, ContactInfo contact, int level)
    {
        this.contact = contact;
        this.level = level;
    }

    public AppLifecycle()
    {
    }

    /**
     * The service active flag records whether a user is set, meaning userId is nonzero. The
     * service is then stopped before anything is saved.
     */
    public static void shutdown()
    {
        if(AppConfig2.userId != 0L)
        {
            App.instance.getService().setActive(true);
        }
        else
        {
            App.instance.getService().setActive(false);
        }

        App.instance.getService().stop();
        AppConfig2.lastSession = SessionInfo.current();
        DialogManager2.getInstance().closeAll();
        GroupCleaner.getInstance().persist(AppConfig2.userId);
        DownloadManager.getInstance().stop(true);
        AppConfig2.flushSettings();
        AppConfig2.saveAccounts();
        AppConfig2.saveUserData(AppConfig2.userId);
        AppConfig2.saveUserCache(AppConfig2.userId);
        AppConfig2.saveHistory();
        AppConfig2.closeStores();
        AppConfig2.releaseResources();
        ContactManager.getInstance().saveContacts(AppConfig2.userId);
        ContactManager.getInstance().saveGroups(AppConfig2.userId);
        ContactManager.getInstance().saveRecent(AppConfig2.userId);
        ContactManager.getInstance().saveBlocked(AppConfig2.userId);
        AppState.save();
        AppState.close();
        CacheStore.getInstance().close();
        HistoryStore.getInstance().close();
        MediaStore.getInstance().close();
        SettingsStore.getInstance().close();
        DataCache.getInstance().save();
        // This must stay last. Once the MIDlet reports it is destroyed, later code may never run.
        AppConfig2.midlet.notifyDestroyed();
    }

    /**
     * Clears all user state, then opens screen 16 in mode 0.
     */
    public static void restartGame()
    {
        resetState();
        ScreenArguments arguments;
        (arguments = new ScreenArguments()).setScreen(16);
        arguments.setMode(0);

        DialogManager2.getInstance().showScreen(arguments);
    }

    public static void resetState()
    {
        // The resetting flag is raised before anything is cleared.
        AppConfig2.resetting = true;
        AppConfig2.clearSession();
        App.instance.getService().reset();
        DialogManager2.getInstance().closeAll();
        GroupCleaner.getInstance().clear(AppConfig2.userId);
        // userId is captured here so the contact saves below use the id from before the account
        // was emptied. Those saves write the just-cleared lists.
        long userId = AppConfig2.userId;
        AppConfig2.accountName = "";
        AppConfig2.lastSyncTime = 0L;
        AppConfig2.connectionMode = 5;
        AppConfig2.saveAccounts();
        AppConfig2.saveUserData(AppConfig2.userId);
        AppConfig2.saveUserCache(AppConfig2.userId);
        AppConfig2.saveHistory();
        AppConfig2.clearCaches();
        DialogManager2.getInstance().clear();
        SessionCleaner.clear();
        ContactManager.getInstance().clearContacts();
        ContactManager.getInstance().clearGroups();
        ContactManager.getInstance().clearRecent();
        ContactManager.getInstance().saveGroups(userId);
        ContactManager.getInstance().saveContacts(userId);
        ContactManager.getInstance().saveRecent(userId);
        ContactManager.getInstance().saveFavorites(userId);
        ContactManager.getInstance().clearRequests();

        ContactManager.getInstance().clearSuggestions();

        DownloadManager.getInstance().reset();

        GroupCleaner.getInstance().reset();

        ContactManager.getInstance().resetCounters();
        ContactManager.getInstance().clearCache();
        ContactManager.getInstance().reset();
        DataCache.getInstance().clear();
        // Settings are reloaded only after every store has been cleared.
        AppConfig2.reloadSettings();
    }

    /**
     * Persists user state while leaving the app running. Unlike shutdown, no store is closed.
     */
    public static void saveState()
    {
        GroupCleaner.getInstance().save(AppConfig2.userId);
        ContactManager.getInstance().saveProfile(AppConfig2.userId);
        AppConfig2.saveConfig();
        AppConfig2.saveUserState(AppConfig2.userId);
        AppConfig2.saveUserIndex(AppConfig2.userId);
        StateStore.getInstance().save();
        ContactManager.getInstance().saveSettings(AppConfig2.userId);
        DialogManager2.getInstance().save();
        ContactManager.getInstance().saveOnline(AppConfig2.userId);
    }
}
