package unnamed;

/**
 * Static routines for shutdown, reset and save. An instance only holds a contact and a level.
 * The main build calls exitApp (the MIDlet's destroyApp and the exit prompt), restartApp (the
 * restart prompt), clearSession and onLogin (a login made on the activation screens), which run
 * shutdown, restartGame and resetState.
 */
public class AppLifecycle
{
    public ChatThread contact;
    public int level;
    // exitApp ran: notifyDestroyed may call destroyApp, which calls exitApp again.
    private static boolean exiting = false;

    public AppLifecycle(FriendRegistry manager, ChatThread contact, int level)
    {
        this.contact = contact;
        this.level = level;
    }

    public AppLifecycle()
    {
    }

    /** Saves and ends the program; only the first call does anything. */
    public static synchronized void exitApp()
    {
        if(exiting)
        {
            return;
        }
        exiting = true;
        shutdown();
    }

    public static void restartApp()
    {
        restartGame();
    }

    /**
     * After a login on the activation screens: the previous session's data goes and the new
     * account logs in (the chat connection starts).
     */
    public static void clearSession()
    {
        resetState();
        AppController.getInstance().onNetworkState(true);
    }

    public static void onLogin()
    {
        clearSession();
    }

    /**
     * The logged-in flag records whether a user is set, meaning userId is nonzero. The
     * service is then stopped before anything is saved.
     */
    public static void shutdown()
    {
        if(AppData.currentUserId != 0L)
        {
            AppData.loggedIn = true;
        }
        else
        {
            AppData.loggedIn = false;
        }

        AppController.getInstance().shutdown();
        AppController.getAlertHandler().hideDialog();
        AppData.saveToken();
        saveState();
        DiskCache2.getInstance().sync();
        DiskCache2.getInstance().close();
        // This must stay last. Once the MIDlet reports it is destroyed, later code may never run.
        AppData.midlet.notifyDestroyed();
    }

    /**
     * Clears all user state, then opens screen 16 in mode 0.
     */
    public static void restartGame()
    {
        resetState();
        ConfigStore arguments;
        (arguments = new ConfigStore()).setType(16);
        arguments.setLevel(0);

        AppController.getInstance().openActivationScreen(arguments);
    }

    /**
     * Drops what the previous session left in memory and in the store (chats, groups, known
     * senders, followed official accounts, queued screens, the phone-book upload state) and stops the connection and its
     * timers. The login itself (token, user id) is kept.
     */
    public static void resetState()
    {
        AppController.getInstance().shutdown();
        AppController.getInstance().stopTimers();
        AppController.getAlertHandler().hideDialog();
        ChatCache.getInstance().clearAll();
        AppData.setCurrentChat(null);
        AppData.clearLastChat(null);
        AppData.getAccountMessages().clear();
        AppData.knownUsers.clear();
        Flags.getInstance().reset();
        AppData.taskPool.clear();
        AppData.contactCount = 0;
        AppData.displayName = "";
        AppData.hasTyping = false;
        AppData.phoneModel = "";
        AppData.phoneSettingTime = 0L;
        PendingQueue.clear();
        AppData.saveInfo();
        AppData.saveGroupList();
        AppData.saveContactSync();
    }

    /**
     * Persists user state while leaving the app running. Unlike shutdown, no store is closed.
     */
    public static void saveState()
    {
        ChatCache.getInstance().saveAll(AppData.currentUserId);
        AppData.saveProfile();
        AppData.saveInfo();
        AppData.saveState();
        AppData.saveGroupList();
        AppData.saveSession();
        FriendRegistry.getInstance().save();
        AppData.saveContactSync();
        FriendRegistry.getInstance().saveContacts();
    }
}
