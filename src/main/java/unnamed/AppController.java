/*
 * Central singleton controller for the messaging client. The constructor loads stored account data
 * and registers the controller as listener and handler on the retry manager, polling connection,
 * cache and chunk store. Request results arrive in onLoaded and onCancel; server updates arrive
 * through processUpdates, applyUpdates, handleIncoming and handleReceipts. These turn them into
 * FriendRegistry entries, ChatCache messages, sounds and screen refreshes. Every screen opener
 * first calls releaseScreens, which clears all screen fields, so after an opener runs at most one
 * of them is set, and the refresh paths check which one. Two java.util.Timer fields drive polling
 * and login retries, and stopTimers or shutdown cancel them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The same instance is handed as RequestListener to LoginTask and ContactPhonesRequest, so their
 * outcomes come back to onLoaded and onCancel below. It is also handed as handler or callback to
 * PollingConnection, Cache and RetryManager in the constructor.
 */
public final class AppController implements RequestListener, StateListener {
    /**
     * 180000 ms. watchdogMs is derived from it: at construction it is 180000 - 8000 = 172000, and
     * after stopTimers it is 180000 - 3000 = 177000.
     */
    private int idleTimeoutMs = 180000;
    /**
     * Recomputed by onCancel after a failed contact upload as reconnectDelayMs + 5000 *
     * backoffStep, so it stays between 10000 and 30000 ms.
     */
    int retryDelayMs = 10000;
    private int reconnectDelayMs = 10000;
    /**
     * Raised to 30000 by onCancel once a single-use token submit has failed more than
     * maxRetryCount times.
     */
    private int pollIntervalMs = 6000;
    /**
     * With the limit of 4, the fifth failed single-use token submit (retryCount 5 > 4) is the one
     * that raises pollIntervalMs.
     */
    private int maxRetryCount = 4;
    /**
     * Each screen field holds the screen of that kind while it is the one shown, and null
     * otherwise. Methods such as processUpdates, handleRepeatedFailure and isActiveConversation
     * decide what to refresh purely by which field is non-null.
     */
    private SplashScreen taskHandler;
    private ActivationScreen dialogScreen;
    private ActivationScreen2 menuScreen;
    private FriendListScreen3 listScreen;
    private ChatScreen2 contactScreen;
    private ChatScreen2 chatScreen;
    private HomeScreen groupScreen;
    private MainSettingsScreen settingsScreen;
    private CommentScreen profileScreen;
    private ProfileEditScreen searchScreen;
    private FriendPickerScreen mediaScreen;
    private CameraScreen loadingScreen;
    private MessageListScreen notifyScreen;
    private SearchScreen fileScreen;
    private UserProfileScreen groupChatScreen;
    private PhotoEditScreen inviteScreen;
    private GroupChatScreen callScreen;
    private ChatScreen privateChatScreen;
    private SettingsForm aboutScreen;
    private BlockScreen blockScreen;
    private InviteContactsScreen stickerScreen;
    private RoomPanel logScreen;
    private ToolsScreen friendScreen;
    private FriendListScreen requestScreen;
    private SmsScreen helpScreen;
    private GroupCreateScreen shareScreen;
    private GroupInfoScreen roomScreen;
    private CreateGroupScreen pinScreen;
    private ImageBrowserScreen photoScreen;
    private ChatView videoScreen;
    private SmsVerifyScreen gameScreen;
    private PasswordScreen voiceScreen;
    private HomeScreen2 wsScreen;
    /**
     * Reset to 35000 by stopTimers; this class does not read it.
     */
    private int syncIntervalMs = 40000;
    private int heartbeatIntervalMs = 5000;
    private int failCountA = 0;
    private int failCountB = 0;
    /**
     * Field initialisers run top to bottom, so this copies retryDelayMs at its initial 10000. It
     * does not follow later changes made by onCancel.
     */
    int backoffB = retryDelayMs;
    private int repeatFailCount = 0;
    /**
     * Computed once at construction from idleTimeoutMs as 172000. handleRepeatedFailure sets it to
     * 0, and stopTimers sets it to idleTimeoutMs - 3000.
     */
    private int watchdogMs = idleTimeoutMs - 8000;
    private int waitCounter = 0;
    private int retryCount = 0;
    int pendingWaitMs = 10000;
    private int backoffStep = 0;
    private boolean watchdogActive = false;
    private Timer pollTimer;
    private Timer retryTimer;
    /**
     * Created lazily by the synchronized getInstance and never cleared in this class.
     */
    private static AppController instance;
    int idleCounter = 0;
    /**
     * Shared by onCancel and showLoginWarning. Each login error alert decrements it, so together
     * they show at most two such alerts for the lifetime of this controller.
     */
    private byte warningsLeft = 2;
    boolean storageChecked = false;
    boolean contactsChecked = false;
    int pauseCounter = 0;
    int stallCounter = 0;
    private int throttleCounter = 0;
    /**
     * Used as a set. Every registered connection maps to the same listenerValue object, so a
     * second registration of the same connection leaves one entry.
     */
    Hashtable listeners = new Hashtable();
    private Object listenerValue = new Object();
    /**
     * Time of the last leave packet sent from handleIncoming. It limits those packets to one per
     * 20000 ms across all conversations.
     */
    private long lastNotifyMs = 0L;
    int refreshIntervalMs = 5000;
    int elapsedCounter = 0;
    boolean syncing = false;
    /**
     * Hash of the number-only contact list computed by syncContacts. It is copied into
     * AppData.phoneModel when the upload succeeds and then cleared to "".
     */
    private String lastUploadHash;
    private int queueCounter = 0;
    private int queueLimit = 0;
    private MainMenu groupListScreen;
    private LoginScreen loginScreen;
    /**
     * Each callback below is created once, holds this controller, and is reused for every request
     * or dialog of its kind.
     */
    private ItemsListener connectionListener = new ConnectionHandler(this);
    private static DialogHost alertHandler;
    private Callback sessionListener = new MessageSourceHandler(this);
    private Runnable refreshTask = new ShutdownTask2(this);
    /**
     * Group id kept for okCallback, set just before deleteGroup or leaveGroup shows the removal
     * alert; -1 until the first such alert.
     */
    long pendingGroupId = -1L;
    private StepListener okCallback = new FlushListener(this);
    private int errorCounter = 0;
    private long lastContactSyncMs = 0L;
    private boolean contactSyncPending = false;
    /**
     * These two ids are set by handleIncoming right before the confirm alert, so confirmCallback
     * can act on the chat the alert was about.
     */
    long pendingRecipient = -1L;
    long pendingConversationId = -1L;
    private StepListener confirmCallback = new RemoveFriendAction(this);
    RequestListener webListener = new ResponseListener(this);
    /**
     * linkText, linkIsForced and linkRequest are filled by handleLinkRequest before the update
     * dialog opens, and linkCallback reads them when the user answers.
     */
    String linkText = "";
    boolean linkIsForced = false;
    UpdateInfoRequest linkRequest;
    private StepListener linkCallback = new UpdateConfirmAction(this);
    /**
     * Number of the last SMS prompt, stored by promptSms for smsCallback.
     */
    String phoneNumber = "";
    private StepListener smsCallback = new ClearStatusAction(this);
    private StepListener webCallback = new ConnectAction(this);
    private StepListener fileCallback = new DisconnectAction(this);
    /**
     * URL of the last link prompt, stored by openWebLink on both of its paths for urlCallback.
     */
    String webUrl;
    private StepListener urlCallback;
    private RequestListener transferListener;
    /**
     * Opened and closed within each sendSms call and set back to null in its finally block, so it
     * is null between sends.
     */
    private MessageConnection smsConnection;
    private TextResultCallback smsListener;

    /**
     * Cancels both timers and nulls them. The start methods create a timer only when the field is
     * null, and a cancelled Timer cannot schedule again. It also resets the group-list load
     * throttle (errorCounter, lastContactSyncMs, contactSyncPending), so the next message for an
     * unknown group may load the list at once.
     */
    public final void stopTimers() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }

        this.pollTimer = null;
        if (this.retryTimer != null) {
            this.retryTimer.cancel();
        }

        this.retryTimer = null;
        this.syncIntervalMs = 35000;
        this.watchdogMs = this.idleTimeoutMs - 3000;
        this.watchdogActive = false;
        this.errorCounter = 0;
        this.lastContactSyncMs = 0L;
        this.contactSyncPending = false;
        System.gc();
    }

    /**
     * Maps a few error codes to resource texts; -606 and -607 share text 36. For any other code it
     * shows nothing and returns false, so the caller can fall back to its own handling. Example:
     * 2011 gives Resources.get(93) followed by ByteCodec.describeError(2011), shown under title
     * 84.
     */
    public static boolean showErrorAlert(int code) {
        String message;
        switch (code) {
            case -647:
                message = Resources.get(650);
                break;
            case -607:
            case -606:
                message = Resources.get(36);
                break;
            case 2001:
                message = Resources.get(131);
                break;
            case 2011:
                message = Resources.get(93);
                break;
            default:
                message = "";
        }

        if (message.equals("")) {
            return false;
        } else {
            // Any open dialog is hidden first so the error alert takes its place.
            getAlertHandler().hideDialog();
            getAlertHandler().showTypedAlert(Resources.get(84), message + ByteCodec.describeError(code), AlertType.ERROR, null);
            return true;
        }
    }

    /**
     * Unlike showErrorAlert, this method always shows an alert and returns true. Codes 2027 and
     * 2017 share text 635, and every unlisted code uses text 94.
     */
    public static boolean showErrorAlertByCode(int code) {
        String message;
        if (code == 2024) {
            message = Resources.get(634);
        } else if (code == 2027) {
            message = Resources.get(635);
        } else if (code == 2025) {
            message = Resources.get(655);
        } else if (code == 2017) {
            message = Resources.get(635);
        } else {
            message = Resources.get(94);
        }

        getAlertHandler().hideDialog();
        getAlertHandler().showTypedAlert(Resources.get(84), message + ByteCodec.describeError(code), AlertType.ERROR, null);
        return true;
    }

    /**
     * refreshScreen, repaint and releaseResources all route here, so each posts a new RefreshEvent
     * to AppContext.
     */
    public static void postRefreshEvent() {
        RefreshEvent event = new RefreshEvent();
        AppContext.getInstance().post(event);
    }

    public static void postAdEvent(Component item) {
        AdEvent event = new AdEvent(item);
        AppContext.getInstance().post(event);
    }

    /**
     * Stored data is loaded before any service is wired up. restoreDuplicate reads
     * AppData.currentUserId, which the earlier loads fill in. instance is assigned only after this
     * constructor returns, so a getInstance call made during construction would build a second
     * controller.
     */
    public AppController() {
        // The sink is constructed with this controller, but no reference to it is kept in this
        // class.
        new AlertMessageSink(this);
        this.webUrl = "";
        this.urlCallback = new ClearTextAction(this);
        this.transferListener = new InviteErrorHandler(this);
        AppData.initStorageDirs();
        AppData.loadStartup();
        AppData.loadToken();
        AppData.detectPlatform();
        AppData.loadInfo();
        AppData.loadSession();
        AppData.loadPhoneSetting();
        AppData.loadInfo();
        AppData.restoreDuplicate(AppData.currentUserId);
        AppData.loadDuplicateNotify();
        AppData.loadGroupList();
        DiskCache2.getInstance().markFailed();
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
        // Starts a sticker category load with a fresh id from AppData.nextId() and -1, and reports
        // it to connectionListener.
        StickerCache.getInstance().queueCategoryLoad(AppData.nextId(), -1, this.connectionListener);
        BaseTextField.onlineVisible = AppData.isOnlineVisible;
        // Ids -2 and -3 get built-in resource images as avatars, so rows using those ids need no
        // download.
        AppData.setAvatarUrl(-2L, "resource:///avatar_tnnguoila.png");
        AppData.setAvatarUrl(-3L, "resource:///ic_ketnoi_request.png");
        RetryManager.getInstance().setListener(this);
        ChunkStore.getInstance().setListener(this.sessionListener);
        PollingConnection.getInstance().setHandler(this);
        Cache.getInstance().setCallback(this);
        // Only these two connections enter the listeners set; registerListener skips null, which a
        // Hashtable key cannot be.
        this.registerListener(PollingConnection.getInstance());
        this.registerListener(Cache.getInstance());
    }

    private void registerListener(NetworkConnection callback) {
        if (callback != null) {
            this.listeners.put(callback, this.listenerValue);
        }

    }

    /**
     * Synchronized, so two threads calling it before the first instance exists still get a single
     * controller.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }

        return instance;
    }

    private void releaseScreens() {
        // Only the camera screen and the private chat get a teardown call before their fields are
        // cleared; the other screens are simply dropped.
        if (this.loadingScreen != null) {
            this.loadingScreen.cancel();
        }

        if (this.privateChatScreen != null) {
            this.privateChatScreen.release();
        }

        // every screen field is cleared, so the `xScreen != null` checks only see the screen that
        // the caller opens next
        this.loginScreen = null;
        this.groupListScreen = null;
        this.wsScreen = null;
        this.voiceScreen = null;
        this.gameScreen = null;
        this.helpScreen = null;
        this.videoScreen = null;
        this.photoScreen = null;
        this.pinScreen = null;
        this.roomScreen = null;
        this.shareScreen = null;
        this.stickerScreen = null;
        this.mediaScreen = null;
        this.aboutScreen = null;
        this.taskHandler = null;
        this.notifyScreen = null;
        this.dialogScreen = null;
        this.logScreen = null;
        this.profileScreen = null;
        this.callScreen = null;
        this.blockScreen = null;
        this.menuScreen = null;
        this.listScreen = null;
        this.contactScreen = null;
        this.chatScreen = null;
        this.groupScreen = null;
        this.fileScreen = null;
        this.settingsScreen = null;
        this.searchScreen = null;
        this.groupChatScreen = null;
        this.privateChatScreen = null;
        this.inviteScreen = null;
        this.friendScreen = null;
        this.requestScreen = null;
        this.loadingScreen = null;

        // The registry reset and System.gc run after the old screen references are gone, so their
        // memory can be reclaimed before the next screen is built.
        FriendRegistry.getInstance().reset();
        System.gc();
    }

    public static DialogHost getAlertHandler() {
        // A handler installed through setAlertHandler is kept; otherwise a Dialogs instance is
        // created on first use. setAlertHandler rejects null with a NullPointerException, so once
        // set the handler stays non-null.
        if (alertHandler == null) {
            alertHandler = new Dialogs();
        }

        return alertHandler;
    }

    public static void setAlertHandler(DialogHost handler) {
        if (handler == null) {
            throw new NullPointerException();
        } else {
            alertHandler = handler;
        }
    }

    public final void shutdown() {
        // Stops the timers and the network services, and clears the request queue. Unlike
        // stopTimers, it leaves the counters and the contact-load throttle as they are.
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }

        PollingConnection.getInstance().stop();
        Cache.getInstance().stop();
        RequestQueue.getInstance().clearAll();
        RetryManager.getInstance().stop();
        if (this.retryTimer != null) {
            this.retryTimer.cancel();
            this.retryTimer = null;
        }

    }

    private void startRetryTimer() {
        // The task is built on every call, but it is scheduled only when no retry timer exists, so
        // repeated calls never stack timers. The timer runs IdleTimerTask at once and then every
        // 3000 ms.
        IdleTimerTask task = new IdleTimerTask(this);
        if (this.retryTimer == null) {
            this.retryTimer = new Timer();
            this.retryTimer.schedule(task, 0L, 3000L);
        }

    }

    public final void startPollTimer() {
        // Polling and cache are resumed on every call, even when the poll timer already runs.
        // PollTimerTask then fires at once and every 3000 ms.
        PollingConnection.getInstance().resume();
        Cache.getInstance().resume();
        PollTimerTask task = new PollTimerTask(this);
        if (this.pollTimer == null) {
            this.pollTimer = new Timer();
            this.pollTimer.schedule(task, 0L, 3000L);
        }

    }

    /**
     * The phone reports its charge in com.nokia.mid.batterylevel ("80" or "80%"). Under 10 % an
     * alert is shown and true returned, so the caller starts no camera or file work. A missing or
     * unreadable value counts as not low.
     */
    public static boolean isBatteryLow() {
        try {
            String level = System.getProperty("com.nokia.mid.batterylevel");
            if (level == null) {
                return false;
            }
            if (level.endsWith("%")) {
                level = level.substring(0, level.length() - 1);
            }
            // Example: a reading of "9%" becomes "9", which is below 10, so the alert shows and
            // true is returned; "10" or "85%" return false without an alert.
            if (Integer.parseInt(level.trim()) >= 10) {
                return false;
            }
            getAlertHandler().showAlert(Resources.get(176), Resources.get(152), AlertType.INFO, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The picker of an image from the phone's files; the bundle's level says what it is for. */
    public final void openFilePicker(ConfigStore bundle) {
        // The picker screen is not kept in any field, so after this call all screen fields stay
        // null.
        this.releaseScreens();
        new FilePickerScreen(bundle).show();
    }

    public static boolean hasEnoughStorage() {
        // Once a SecurityException has set ByteCodec.storageLocked, every later call returns false
        // without opening a connection. An unset or empty AppData.storageDir also gives false.
        if (ByteCodec.storageLocked) {
            return false;
        } else {
            try {
                if (AppData.storageDir == null || AppData.storageDir.equals("")) {
                    return false;
                }

                String root = "file:///C:/";
                FileConnection connection = null;

                boolean enough;
                try {
                    if (!root.equals("")) {
                        try {
                            connection = (FileConnection) Connector.open(root);
                            if (connection == null) {
                                enough = false;
                            } else {
                                // Free space must be at least 300 KB. Example: total 10485760
                                // bytes and used 10240000 leave 245760 bytes, which is 240 KB, so
                                // the result is false.
                                long freeBytes = connection.totalSize() - connection.usedSize();
                                long freeKilobytes = freeBytes / 1024L;
                                enough = freeKilobytes >= 300L;
                            }
                        } catch (SecurityException e) {
                            // Rethrown past the generic catch so the outer handler can set
                            // storageLocked; any other exception only yields false for this call.
                            throw e;
                        } catch (Exception e) {
                            enough = false;
                        }
                    } else {
                        enough = false;
                    }
                } finally {
                    // connection is still null here when Connector.open threw.
                    ByteCodec.close(connection);
                }

                return enough;
            } catch (SecurityException e) {
                ByteCodec.storageLocked = true;
                return false;
            }
        }
    }

    public final void resetCounter() {
        this.idleCounter = 0;
    }

    /**
     * Failures are counted only while the friend list (chatScreen) is the open screen; any call
     * with another screen resets the count. From the second counted call on, the watchdog is armed
     * with watchdogMs 0 and a logout packet is enqueued. The count is not cleared here, so every
     * further call while the screen stays open enqueues another logout.
     */
    public final void handleRepeatedFailure() {
        if (this.chatScreen != null) {
            ++this.repeatFailCount;
            if (this.repeatFailCount > 1) {
                this.watchdogMs = 0;
                this.watchdogActive = true;
                TaskQueue.getInstance().enqueue(Packet.createLogout(this.sessionListener));
                return;
            }
        } else {
            this.repeatFailCount = 0;
        }

    }

    /**
     * AppData.hasTyping works as an "upload sent or done" flag. Only one ContactPhonesRequest is
     * enqueued until onCancel clears the flag again after a failure. Responses go to the
     * singleton's onLoaded and onCancel.
     */
    public static void uploadData(byte[] data) {
        if (!AppData.hasTyping) {
            ContactPhonesRequest request = new ContactPhonesRequest(data, getInstance());
            RequestQueue.getInstance().enqueue(request);
        }

        AppData.hasTyping = true;
    }

    public final void onNetworkState(boolean forceLogin) {
        // Unless a login is forced, a polling connection with hosts and a cache without hosts
        // means the stored session is reused: polling starts and only the session's age is
        // checked. Every other case enqueues a LoginTask with the stored session key and access
        // token.
        if (!forceLogin) {
            // The instances are obtained before the static host checks read their state.
            PollingConnection.getInstance();
            if (!PollingConnection.hostsEmpty()) {
                Cache.getInstance();
                if (!Cache.hasHosts()) {
                    this.startPollTimer();
                    // Age in seconds of the stored login. Example: lastLoginTime 1000 and now
                    // 175000 give 174000 > 172800 (48 hours), so the user is marked invisible and
                    // the retry timer starts with pendingWaitMs -5000.
                    long elapsed = TimeUtils.currentSeconds() - AppData.lastLoginTime;
                    // the saved login is too old or lies in the future: log in again
                    if (elapsed > 172800L || elapsed < 0L) {
                        AppData.isVisible = false;
                        this.pendingWaitMs = -5000;
                        this.startRetryTimer();
                    }

                    return;
                }
            }
        }

        LoginTask task = new LoginTask(AppData.sessionKey, AppData.accessToken, this);
        RequestQueue.getInstance().enqueue(task);
    }

    public final void openHomeScreen() {
        // openHomeScreen, openRecoveryScreen and openWelcomeScreen share this teardown: end the
        // chat session and stop the chat screen, clear the image cache, cancel the camera. Each
        // then opens the activation screen with a type-16 bundle at index 0.
        // AppLifecycle.resetState runs only after the new screen is shown.
        if (this.privateChatScreen != null) {
            ChatSession.end();
            this.privateChatScreen.stop();
        }

        ImageLoader.getInstance();
        ImageLoader.clearCache();
        if (this.loadingScreen != null) {
            this.loadingScreen.cancel();
        }

        ConfigStore bundle;
        (bundle = new ConfigStore()).setType(16);
        bundle.setIndex(0);
        bundle.put("msg", Resources.get(242));
        getInstance().openActivationScreen(bundle);
        AppLifecycle.resetState();
    }

    public final void openRecoveryScreen() {
        if (this.privateChatScreen != null) {
            ChatSession.end();
            this.privateChatScreen.stop();
        }

        ImageLoader.getInstance();
        ImageLoader.clearCache();
        if (this.loadingScreen != null) {
            this.loadingScreen.cancel();
        }

        ConfigStore bundle;
        (bundle = new ConfigStore()).setType(16);
        bundle.setIndex(0);
        bundle.put("msg", Resources.get(353));
        // Only the recovery variant passes the current user id as "oldId" to the activation
        // screen.
        bundle.put("oldId", new Long(AppData.currentUserId));
        getInstance().openActivationAlt(bundle);
        AppLifecycle.resetState();
    }

    public final void openWelcomeScreen() {
        if (this.privateChatScreen != null) {
            ChatSession.end();
            this.privateChatScreen.stop();
        }

        ImageLoader.getInstance();
        ImageLoader.clearCache();
        if (this.loadingScreen != null) {
            this.loadingScreen.cancel();
        }

        ConfigStore bundle;
        (bundle = new ConfigStore()).setType(16);
        bundle.setIndex(0);
        bundle.put("msg", Resources.get(658));
        getInstance().openActivationScreen(bundle);
        AppLifecycle.resetState();
    }

    public final void onLoaded(ApiRequest request) {
        try {
            if (request instanceof LoginTask) {
                // A successful login stops the retry timer, since retries exist only to repeat a
                // failed or stale login.
                AppData.isVisible = true;
                if (this.retryTimer != null) {
                    this.retryTimer.cancel();
                    this.retryTimer = null;
                }

                LoginTask login = (LoginTask) request;
                RetryManager.getInstance().setMessage(login.getSessionKey());
                AppData.currentUserId = login.getUserId();
                AppData.lastMessageTime = login.getLoginTimestamp();
                // userTimer only moves forward: an older login timestamp leaves it unchanged.
                if (login.getLoginTimestamp() > AppData.userTimer) {
                    AppData.userTimer = login.getLoginTimestamp();
                }

                AppData.lastPhoneNumber = AppData.sessionKey;
                AppData.loginTime = System.currentTimeMillis();
                AppData.saveSession();
                // lastLoginTime uses TimeUtils.currentSeconds(), the same clock onNetworkState
                // subtracts from. Mixing it with System.currentTimeMillis() would break that age
                // check.
                AppData.lastLoginTime = TimeUtils.currentSeconds();
                AppData.displayName = login.getDisplayName();
                // The poll timer starts only when isPremium was false before this login, so it
                // must be read before the next assignment overwrites it with login.isLoggedIn().
                if (!AppData.isPremium) {
                    getInstance().startPollTimer();
                }

                AppData.isPremium = login.isLoggedIn();
                AppData.saveInfo();
                // syncContacts reads this flag: once it is set, contact lists are uploaded at once
                // instead of being parked in the registry.
                AppData.isInCall = true;
                FriendRegistry.getInstance().loadAfterLogin();
                // Each successful login starts another ExpiryCheckThread.
                startWorkerThread();
                return;
            }

            if (request instanceof ContactPhonesRequest) {
                // The server accepted the upload, so the hash of that list becomes the stored
                // phoneModel. A later syncContacts with an unchanged contact list then skips the
                // upload.
                AppData.hasTyping = true;
                AppData.phoneModel = this.lastUploadHash;
                AppData.phoneSettingTime = System.currentTimeMillis();
                AppData.saveContactSync();
                this.lastUploadHash = "";
                FriendRegistry.getInstance().markUploaded();
                if (!FriendRegistry.getInstance().isLoaded()) {
                    FriendRegistry.getInstance().reload(false);
                }
                return;
            }

            if (request instanceof TokenSubmitRequest) {
                TokenSubmitRequest tokenRequest;
                // isBusy simply mirrors whether the accepted token submit was single-use.
                if ((tokenRequest = (TokenSubmitRequest) request).isSingleUse()) {
                    AppData.isBusy = true;
                } else {
                    AppData.isBusy = false;
                }
            }

            return;
        } catch (Exception e) {
            // ignored
        }

    }

    /**
     * Empty: this controller acts only on onLoaded and onCancel.
     */
    public final void onError(ApiRequest request) {
    }

    public final void onCancel(ApiRequest request) {
        try {
            if (request instanceof LoginTask) {
                LoginTask login;
                int status;
                // Login failures are routed by code. 2020 opens recovery. -606, -607 and -647 show
                // a limited error alert and retry. 2001, 2003, 2004 and 2007 open the home
                // activation screen. 2026 opens the welcome screen. Every other code silently
                // marks the user invisible and starts the retry timer.
                if ((status = (login = (LoginTask) request).getErrorCode()) == 2020) {
                    this.openRecoveryScreen();
                    return;
                }

                if (status != -606 && status != -647 && status != -607) {
                    if (status != 2003 && status != 2001 && status != 2004 && status != 2007) {
                        if (status == 2026) {
                            this.openWelcomeScreen();
                            return;
                        }

                        AppData.isVisible = false;
                        getInstance().startRetryTimer();
                        return;
                    }

                    this.openHomeScreen();
                    return;
                }

                // Example: status -647 with warningsLeft 2 shows text 650, leaves warningsLeft at
                // 1 and sets pendingWaitMs to 0. After two such alerts, these codes only retry.
                if (this.warningsLeft > 0) {
                    String message = Resources.get(36);
                    if (status == -647) {
                        message = Resources.get(650);
                    }

                    getAlertHandler().showTypedAlert(Resources.get(84), message, AlertType.ERROR, null);
                    --this.warningsLeft;
                    this.pendingWaitMs = 0;
                }

                AppData.isVisible = false;
                getInstance().startRetryTimer();
                return;
            }

            if (request instanceof ContactPhonesRequest) {
                int status;
                // Codes 21 and -636 are treated like success: the registry is marked uploaded and
                // the sync time is stamped. Any other code clears hasTyping, so the next
                // uploadData enqueues a new request, and it zeroes the sync time.
                if ((status = request.getErrorCode()) != 21 && status != -636) {
                    AppData.hasTyping = false;
                    AppData.phoneSettingTime = 0L;
                    AppData.saveContactSync();
                    // backoffStep cycles 1, 2, 3, 4, 0. With reconnectDelayMs 10000 the resulting
                    // retryDelayMs values are 15000, 20000, 25000, 30000, then 10000 again.
                    if (this.backoffStep < 4) {
                        ++this.backoffStep;
                    } else {
                        this.backoffStep = 0;
                    }

                    this.retryDelayMs = this.reconnectDelayMs + 5000 * this.backoffStep;
                } else {
                    FriendRegistry.getInstance().markUploaded();
                    AppData.hasTyping = true;
                    if (this.chatScreen != null) {
                        this.chatScreen.refresh();
                    }

                    AppData.phoneSettingTime = System.currentTimeMillis();
                    AppData.saveContactSync();
                }

                // Whether the upload failed or not, an unloaded registry is reloaded without
                // forcing.
                if (!FriendRegistry.getInstance().isLoaded()) {
                    FriendRegistry.getInstance().reload(false);
                    return;
                }

                return;
            }

            if (request instanceof TokenSubmitRequest) {
                TokenSubmitRequest tokenRequest;
                // Only single-use submits count toward retryCount, and a failure also clears
                // isBusy. retryCount is not reset anywhere in this class.
                if ((tokenRequest = (TokenSubmitRequest) request).isSingleUse()) {
                    AppData.isBusy = false;
                    ++this.retryCount;
                    if (this.retryCount > this.maxRetryCount) {
                        this.pollIntervalMs = 30000;
                        return;
                    }
                }

                return;
            }
            return;
        } catch (Exception e) {
            // ignored
        }

    }

    public final void showLoginWarning() {
        // Uses the same two-alert budget as the login failures handled in onCancel.
        if (this.warningsLeft > 0) {
            String message = Resources.get(650);
            getAlertHandler().showTypedAlert(Resources.get(84), message, AlertType.ERROR, null);
            --this.warningsLeft;
        }

    }

    public final void redrawContactScreen() {
        if (this.contactScreen != null) {
            this.contactScreen.redraw();
        }

    }

    public final void processUpdates(Vector updates) {
        // A null or empty vector does nothing. Types 1 and 2 count contacts, 10 collects new
        // friends, 12 forces a registry reload, 13 stores a last-seen time and 14 marks a user
        // offline. Once all changes are applied, at most one list screen is refreshed.
        if (updates != null && updates.size() > 0) {
            boolean changed = false;
            // The count is snapshotted so that saveInfo runs once after the loop rather than once
            // per contact notification.
            int previousContactCount = AppData.contactCount;
            Vector newFriends = new Vector();

            for (int index = 0; index < updates.size(); ++index) {
                Notification2 notification;
                if ((notification = (Notification2) updates.elementAt(index)) != null) {
                    int type;
                    if ((type = notification.getType()) != 1 && type != 2) {
                        if (type == 10) {
                            PhoneNumber friend;
                            if ((friend = (PhoneNumber) notification.getPayload()) != null) {
                                newFriends.addElement(friend);
                            }
                        } else if (type == 12) {
                            FriendRegistry.getInstance().reload(true);
                        } else if (type == 14) {
                            // A type-14 payload must be a Long; any other payload throws a
                            // ClassCastException that is not caught here.
                            long userId = ((Long) notification.getPayload()).longValue();
                            boolean presenceChanged = FriendRegistry.getInstance().updatePresence(userId, false);
                            if (this.chatScreen != null) {
                                if (presenceChanged) {
                                    this.chatScreen.updateStatus();
                                }
                            } else if (this.privateChatScreen != null) {
                                // With the private chat open, only its header is refreshed, and
                                // only when the offline user is the active chat. The chat list
                                // refreshes only if updatePresence reported a change.
                                if (AppData.getActiveChatId() == userId) {
                                    this.privateChatScreen.refreshHeader();
                                }
                            } else if (this.groupChatScreen != null && AppData.getLastChatId() == userId) {
                                this.groupChatScreen.refreshAll();
                            }
                        } else {
                            TimestampedMessage status;
                            if (type == 13 && (status = (TimestampedMessage) notification.getPayload()) != null) {
                                long time = TimeUtils.toSeconds(status.getTime());
                                FriendRegistry.getInstance().setLastSeen(status.getUserId(), time);
                                FriendRegistry.getInstance().refreshList();
                                changed = true;
                            }
                        }
                    } else {
                        ++AppData.contactCount;
                    }
                }
            }

            if (AppData.contactCount > previousContactCount) {
                AppData.saveInfo();
                changed = true;
            }

            if (newFriends.size() > 0) {
                // The first batch of new friends switches the registry into syncing mode, clears
                // firstContactSync and saves the session; later batches keep the mode on.
                if (!this.syncing) {
                    this.syncing = true;
                    FriendRegistry.getInstance().setSyncing(true);
                    AppData.firstContactSync = false;
                    AppData.saveSession();
                }

                this.elapsedCounter = 0;
                boolean currentChatChanged = false;
                long currentChatId;
                // An active chat id of 0 means no private chat is active, so the last chat id is
                // matched against the new friends instead.
                if ((currentChatId = AppData.getActiveChatId()) == 0L) {
                    currentChatId = AppData.getLastChatId();
                }

                for (int index = 0; index < newFriends.size(); ++index) {
                    PhoneNumber friend;
                    long friendId = (friend = (PhoneNumber) newFriends.elementAt(index)).getId();
                    FriendRegistry.getInstance().addFriend(friend);
                    if (friendId == currentChatId) {
                        currentChatChanged = true;
                    }

                    // A new friend still marked pending in the registry also loses its entry in
                    // SessionCache.
                    if (FriendRegistry.getInstance().isPending(friendId)) {
                        SessionCache.getInstance().removeById(friendId);
                    }
                }

                changed = true;
                if (currentChatChanged) {
                    if (this.groupChatScreen != null) {
                        this.groupChatScreen.refreshAll();
                    } else if (this.privateChatScreen != null) {
                        this.privateChatScreen.refreshHeader();
                    }
                }
            }

            if (changed) {
                // The checks go in the order contact list, group screen, main menu, friend list,
                // private chat, and only the first open one is refreshed.
                if (this.contactScreen != null) {
                    this.contactScreen.refresh();
                    return;
                }

                if (this.groupScreen != null) {
                    this.groupScreen.refresh();
                    return;
                }

                if (this.groupListScreen != null) {
                    this.groupListScreen.refresh();
                    return;
                }

                if (this.chatScreen != null) {
                    this.chatScreen.refresh();
                    return;
                }

                if (this.privateChatScreen != null) {
                    this.privateChatScreen.refreshList();
                }
            }
        }

    }

    public final void refreshScreens() {
        if (this.contactScreen != null) {
            this.contactScreen.refresh();
        } else if (this.privateChatScreen != null) {
            this.privateChatScreen.refreshList();
        }

    }

    /**
     * Cleans the pending-screen stack after a conversation is removed. If the open private chat or
     * group info screen shows that conversation, the matching bundles on top are dropped and the
     * user is taken back. Otherwise every matching bundle is removed without navigating.
     */
    private void handleRemovedConversation(long conversationId) {
        if (this.privateChatScreen != null && AppData.getActiveChatId() == conversationId) {
            ConfigStore top;
            // Bundles store groups under the id returned by GroupInfo.toServerId, so both the
            // "groupId" key and the "currentGroupChatInfo" object are compared through it.
            if ((top = PendingQueue.peek()) != null && top.getType() == 36 && (top.get("groupId") != null && ((Long) top.get("groupId")).longValue() == GroupInfo.toServerId(conversationId) || top.get("currentGroupChatInfo") != null && ((GroupInfo) top.get("currentGroupChatInfo")).getId() == GroupInfo.toServerId(conversationId))) {
                PendingQueue.removeAt(PendingQueue.size() - 1);
            }

            this.dispatchPending();
            return;
        }

        if (this.roomScreen != null && this.roomScreen.getConversationId() == conversationId) {
            ConfigStore top;
            // A type-3 chat bundle on top is dropped whatever its friend; the current chat is
            // cleared only when that friend is the removed conversation.
            if ((top = PendingQueue.peek()) != null && top.getType() == 3) {
                if (top.get("FRIEND") != null && conversationId == ((FriendBase) top.get("FRIEND")).getId()) {
                    AppData.setCurrentChat((FriendBase) null);
                }

                PendingQueue.removeAt(PendingQueue.size() - 1);
            }

            ConfigStore next = PendingQueue.peek();
            boolean matches = false;
            if (next != null && next.getType() == 36) {
                if (next.get("groupId") != null) {
                    matches = GroupInfo.toServerId(conversationId) == ((Long) next.get("groupId")).longValue();
                }

                // When a bundle carries both keys, the "currentGroupChatInfo" comparison runs last
                // and decides the match.
                if (next.get("currentGroupChatInfo") != null) {
                    matches = GroupInfo.toServerId(conversationId) == ((GroupInfo) next.get("currentGroupChatInfo")).getId();
                }

                if (matches) {
                    PendingQueue.removeAt(PendingQueue.size() - 1);
                }
            }

            this.dispatchPending();
            return;
        }

        int count = PendingQueue.size();

        // The queue is walked from the end, so removeAt never shifts an entry that is still to be
        // visited.
        for (int index = count - 1; index >= 0; --index) {
            ConfigStore bundle = PendingQueue.get(index);
            boolean matches = false;
            // For chat bundles, matches is assigned inside the condition, and it becomes true only
            // when the friend id equals the removed conversation id.
            if (bundle.getType() == 3 && bundle.get("FRIEND") != null && (matches = conversationId == ((FriendBase) bundle.get("FRIEND")).getId())) {
                AppData.setCurrentChat((FriendBase) null);
            }

            if (bundle.getType() == 36) {
                if (bundle.get("groupId") != null) {
                    matches = GroupInfo.toServerId(conversationId) == ((Long) bundle.get("groupId")).longValue();
                }

                if (bundle.get("currentGroupChatInfo") != null) {
                    matches = GroupInfo.toServerId(conversationId) == ((GroupInfo) bundle.get("currentGroupChatInfo")).getId();
                }
            }

            if (matches) {
                PendingQueue.removeAt(index);
            }
        }

    }

    private void postUpdateEvent() {
        // The same refreshTask Runnable is posted on every call.
        AppContext.getInstance().post(this.refreshTask);
    }

    /**
     * Synchronized, like applyUpdates which calls it. A non-empty name from the stored group list
     * replaces the name carried by the update. Unless silent, a named group shows an alert whose
     * okCallback handles the removal later. A group with no name (null, empty or the text "null")
     * is cleaned from the pending stack at once.
     */
    private synchronized void deleteGroup(GroupInfo group, boolean silent) {
        String name = group.getName();
        long groupId = group.getId();
        FriendRegistry.getInstance().removeConversation(groupId, true);
        FriendRegistry.getInstance().removeHistory(groupId);
        ChatCache.getInstance().deleteEntry(group);
        if (this.contactScreen != null) {
            this.contactScreen.refresh();
        }

        LongHashMap groups;
        GroupInfo stored;
        if ((groups = AppData.getAccountMessages()) != null && groups.containsKey(groupId) && (stored = (GroupInfo) groups.remove(groupId)) != null && stored.getName() != null && stored.getName().length() > 0) {
            name = stored.getName();
        }

        AppData.saveGroupList();
        if (!silent) {
            if (name != null && name.length() > 0 && !"null".equals(name)) {
                this.pendingGroupId = groupId;
                // The alert text is built here around the group name rather than taken from
                // Resources.
                getAlertHandler().showTypedAlert(Resources.get(176), "Nhóm " + name + " đã bị xóa.", AlertType.INFO, this.okCallback);
            } else {
                this.handleRemovedConversation(groupId);
            }
        }

    }

    private synchronized void leaveGroup(GroupInfo group, boolean silent) {
        String name = group.getName();
        long groupId = group.getId();
        // When the group's member list contains the current user, the group is dropped locally
        // just as in deleteGroup, using text 443 for the alert. Otherwise only other members
        // changed: they are removed from the cached member map and a local notice is added to the
        // conversation.
        if (group.containsMember(AppData.currentUserId)) {
            FriendRegistry.getInstance().removeConversation(groupId, true);
            FriendRegistry.getInstance().removeHistory(groupId);
            ChatCache.getInstance().deleteEntry(group);
            this.postUpdateEvent();
            LongHashMap groups;
            GroupInfo stored;
            if ((groups = AppData.getAccountMessages()) != null && groups.containsKey(groupId) && (stored = (GroupInfo) groups.remove(groupId)) != null && stored.getName() != null && stored.getName().length() > 0) {
                name = stored.getName();
            }

            AppData.saveGroupList();
            if (!silent) {
                if (name != null && name.length() > 0 && !"null".equals(name)) {
                    this.pendingGroupId = groupId;
                    getAlertHandler().showTypedAlert(Resources.get(176), Resources.get(443) + " " + name, AlertType.INFO, this.okCallback);
                } else {
                    this.handleRemovedConversation(groupId);
                }
            }
        } else {
            int position = 0;
            Vector members = group.getChangedMembers(false);
            StringBuffer names = new StringBuffer();

            for (int index = 0; index < members.size(); ++index) {
                names.append(((FriendBase) members.elementAt(index)).getName());
                // position advances with index, so only the last name gets no separator. Example:
                // members An and Binh give "An, Binh" followed by text 444.
                if (position != members.size() - 1) {
                    names.append(", ");
                }

                ++position;
            }

            this.syncMembers(false, group, true);
            String text = "";
            if (names.length() > 0) {
                text = names.toString() + Resources.get(444);
            }

            Message notice = null;
            try {
                (notice = new Message()).setText(text);
                notice.setOwnerName(text);
                notice.setGroupId(group.getId());
                notice.setTimestamp(group.getUpdatedTime());
                // Status -223 is one of the statuses handleMessage excludes from the unread count,
                // so this notice becomes the last message without adding an unread mark.
                notice.setStatus(-223);
                notice.generateId();
            } catch (Exception e) {
                // the notice is shown as far as it was built
            }

            // notice stays null when the Message constructor throws, and handleMessage ignores
            // null.
            this.handleMessage(notice);
        }

    }

    private void loadContacts() {
        // The task is constructed with this controller and not kept; GroupInfo.loadAll(false) then
        // requests the group list.
        new ContactLoadTask(this);
        GroupInfo.loadAll(false);
    }

    private void handleMessage(Message message) {
        if (message != null) {
            // The message's group id is converted with GroupInfo.toLocalId before lookup. The
            // title falls back to the raw group id as text when the group is not in the stored
            // list.
            long conversationId = GroupInfo.toLocalId(message.getGroupId());
            LongHashMap groups = AppData.getAccountMessages();
            String title = "" + message.getGroupId();
            if (groups != null && groups.containsKey(conversationId)) {
                GroupInfo group;
                if ((group = (GroupInfo) groups.get(conversationId)) != null) {
                    title = group.getName();
                }
            } else if (!this.contactSyncPending) {
                if (this.errorCounter < 3) {
                    this.contactSyncPending = true;
                    this.loadContacts();
                } else if (System.currentTimeMillis() - this.lastContactSyncMs >= 120000L) {
                    this.errorCounter = 0;
                    this.contactSyncPending = true;
                    this.loadContacts();
                }
            }

            String text = message.getText();
            ContactEntry entry;
            (entry = new ContactEntry()).setId(conversationId);
            entry.setName(title);
            if (text != null && !text.equals("")) {
                entry.setLastMessage(Message.labelForStatus(message.getStatus(), text), message.getId());
            } else {
                entry.setLastMessage(Message.labelForStatus(message.getStatus(), ""), message.getId());
            }

            entry.setTime(message.getTimestamp());
            if (AppData.getActiveChatId() != conversationId) {
                ContactEntry previous = FriendRegistry.getInstance().getEntry(conversationId);
                // Statuses -223, -222, -211 and -212 keep the previous unread count. Other
                // statuses add one: an entry at 2 becomes 3, and a conversation without an entry
                // starts at 1. Nothing is counted for the active chat.
                if (message.getStatus() != -223 && message.getStatus() != -222 && message.getStatus() != -211 && message.getStatus() != -212) {
                    if (previous != null) {
                        int unread = previous.getUnread();
                        ++unread;
                        entry.setUnread(unread);
                    } else {
                        entry.setUnread(1);
                    }
                } else if (previous != null) {
                    entry.setUnread(previous.getUnread());
                }
            }

            FriendRegistry.getInstance().putEntry(entry);
            ItemLoader loader;
            if ((loader = ChatCache.getInstance().getOrCreate(entry)) == null) {
                // Without a chat loader the method stops here: no sound, no registry save and no
                // update event.
                return;
            }

            long now;
            // The alert is due when more than 15000 ms have passed since the last ping, or when
            // the clock went backwards. Example: last ping at 10000 and now 20000 give 10000 ms,
            // so there is no alert.
            boolean alert = (now = System.currentTimeMillis()) - AppData.lastPingTime > 15000L || now - AppData.lastPingTime < 0L;
            if (this.privateChatScreen != null) {
                long senderId = message.getServerId();
                String senderName = message.getOwnerName();
                ChatScreen.senderNames.put(senderId, senderName);
            }

            if (AppData.getActiveChatId() == conversationId) {
                if (loader != null) {
                    loader.addMessage(message);
                }

                if (this.privateChatScreen != null) {
                    this.privateChatScreen.refreshMessages();
                }

                // Messages for the open chat alert only when AppData.compressImages is set.
                // Messages for other chats always go through notifyNewMessage.
                if (AppData.compressImages) {
                    notifyNewMessage(alert, now);
                }
            } else {
                if (loader != null) {
                    // Messages for chats that are not open go through submit instead of
                    // addMessage.
                    loader.submit(message);
                }

                notifyNewMessage(alert, now);
            }

            // The list refresh, save and update event run for every message that reached a chat
            // loader.
            FriendRegistry.getInstance().refreshList();
            FriendRegistry.getInstance().save();
            this.postUpdateEvent();
        }
    }

    public final synchronized void applyUpdates(Vector updates, boolean silent) {
        // Items are GroupInfo updates or Messages. Action 223 deletes a group and 224 handles a
        // leave. For a known group, an action-222 update applies only once confirmed; change 111
        // renames the group, 115 adds members and 114 removes them. An unknown group is stored
        // unless its action is 222.
        int count = updates.size();

        for (int index = 0; index < count; ++index) {
            Object item;
            if ((item = updates.elementAt(index)) instanceof GroupInfo) {
                GroupInfo group;
                if ((group = (GroupInfo) item).getAction() == 223) {
                    this.deleteGroup(group, silent);
                } else if (group.getAction() == 224) {
                    this.leaveGroup(group, silent);
                } else {
                    LongHashMap groups;
                    if ((groups = AppData.getAccountMessages()) != null) {
                        if (groups.containsKey(group.getId())) {
                            if (group.getAction() != 222 || group.isConfirmed()) {
                                if (group.getChange() == 111) {
                                    GroupInfo stored;
                                    if ((stored = (GroupInfo) groups.get(group.getId())) != null) {
                                        stored.setName(group.getName());
                                    }

                                    ContactEntry entry;
                                    if ((entry = FriendRegistry.getInstance().getEntry(group.getId())) != null) {
                                        entry.setName(group.getName());
                                    }

                                    this.postUpdateEvent();
                                    if (this.contactScreen != null) {
                                        this.contactScreen.updateTitles();
                                    }
                                } else if (group.getChange() == 115) {
                                    // Added members are loaded from the server when their map is
                                    // not cached yet; removals in the 114 branch never trigger a
                                    // load.
                                    this.syncMembers(true, group, true);
                                    if (!AppData.getAccountMessages().containsKey(group.getId())) {
                                        group.prepare();
                                        AppData.getAccountMessages().put(group.getId(), group);
                                    }
                                } else if (group.getChange() == 114) {
                                    this.syncMembers(false, group, false);
                                }
                            }
                        } else if (group.getAction() != 222) {
                            groups.put(group.getId(), group);
                        }
                    }
                }

                // One update event is posted per group item, in addition to the events posted by
                // the branches above.
                this.postUpdateEvent();
            } else {
                try {
                    Message message;
                    if ((message = (Message) updates.elementAt(index)) != null) {
                        this.handleMessage(message);
                    }
                } catch (NullPointerException e) {
                    // entries that are neither groups nor messages are skipped
                }
            }
        }

    }

    final void syncMembers(boolean added, GroupInfo group, boolean loadIfMissing) {
        // Works on the server id. With a cached member map, each changed member is put or removed
        // by id and the map is stored back, and then getChangedMembers(true) is called. An empty
        // or null change list leaves everything as is. Without a cached map and with loadIfMissing
        // set, the members are loaded, and added and group are handed to RetryLoadListener.
        long serverId = GroupInfo.toServerId(group.getId());
        Vector changedMembers = group.getChangedMembers(false);
        if (GroupInfo.hasMembers(serverId)) {
            if (changedMembers != null && !changedMembers.isEmpty()) {
                try {
                    LongHashMap members = GroupInfo.getMembers(serverId);

                    for (int index = 0; index < changedMembers.size(); ++index) {
                        FriendBase member = (FriendBase) changedMembers.elementAt(index);
                        if (!added) {
                            members.remove(member.getId());
                        } else {
                            members.put(member.getId(), member);
                        }
                    }

                    GroupInfo.setMembers(serverId, members);
                    group.getChangedMembers(true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else if (loadIfMissing) {
            GroupInfo.loadMembers(false, serverId, new RetryLoadListener(this, added, group));
        }

    }

    public final synchronized void handleIncoming(Vector messages) {
        int count = messages.size();

        for (int index = 0; index < count; ++index) {
            Message message;
            long senderId = (message = (Message) messages.elementAt(index)).getServerId();
            long conversationId = message.getGroupId();
            String text = message.getText();
            // A message from the current user in the last chat with status -213 opens a confirm
            // alert. It names the chat and includes the message text when that text is not empty.
            if (senderId == AppData.currentUserId) {
                long lastChatId;
                if ((lastChatId = AppData.getLastChatId()) == conversationId && message.getStatus() == -213) {
                    String notice = Resources.get(357) + AppData.getLastChatName();
                    if (!message.getText().equals("")) {
                        notice = notice + Resources.get(358) + message.getText();
                    }

                    this.pendingRecipient = lastChatId;
                    this.pendingConversationId = conversationId;
                    getAlertHandler().showTypedAlert(Resources.get(176), notice, AlertType.INFO, this.confirmCallback);
                }
            } else if (AppData.getLastChatId() == conversationId) {
                // In the last chat, status -213 from others is turned into -212. System statuses
                // -211 and -212 then appear only when showSystemMessages is set, and they never
                // update the list entry.
                if (message.getStatus() == -213) {
                    message.setStatus(-212);
                }

                if (message.getStatus() != -212 && message.getStatus() != -211 || AppData.showSystemMessages) {
                    String chatName = AppData.getLastChatName();
                    ItemLoader loader;
                    if ((loader = ChatCache.getInstance().getOrCreate(AppData.getLastChat())) != null) {
                        // The message is added to the loader only while the chat screen is open;
                        // otherwise only the list entry is updated.
                        if (ChatScreen.isOpen()) {
                            loader.addMessage(message);
                        }

                        if (this.privateChatScreen != null && ChatScreen.isOpen()) {
                            this.privateChatScreen.refreshMessages();
                        }

                        if (message.getStatus() != -211 && message.getStatus() != -212) {
                            ContactEntry entry;
                            (entry = new ContactEntry()).setId(conversationId);
                            entry.setName(chatName);
                            if (text != null && text.length() > 0) {
                                entry.setLastMessage(Message.labelForStatus(message.getStatus(), text), message.getId());
                            } else {
                                entry.setLastMessage(Message.labelForStatus(message.getStatus(), ""), message.getId());
                            }

                            entry.setTime(message.getTimestamp());
                            FriendRegistry.getInstance().putEntry(entry);
                        }
                    }
                }
            } else {
                // Messages for a chat that is not the current peer, or whose peer data is older
                // than 120000 ms, leave the room (packet 255). This happens at most once per 20000 ms.
                // Only this message is skipped, so later messages in the vector are still
                // handled.
                if (AppData.getPeerId() != conversationId || System.currentTimeMillis() - AppData.peerSeenTime > 120000L) {
                    // The leave packet for the conversation goes out at most once per 20000 ms.
                    // The stale peer name is cleared only when the message belongs to the current
                    // peer.
                    long now = System.currentTimeMillis();
                    if (AppData.getPeerId() == conversationId) {
                        AppData.setPeerName((String) null);
                    }

                    if (now - this.lastNotifyMs > 20000L) {
                        TaskQueue.getInstance().enqueue(Packet.createTimeQueryAlt(conversationId, (Callback) null));
                        this.lastNotifyMs = now;
                    }

                    continue;
                }

                if (message.getStatus() == -213) {
                    message.setStatus(-212);
                }

                ItemLoader loader;
                if ((message.getStatus() != -212 && message.getStatus() != -211 || AppData.showSystemMessages) && (loader = ChatCache.getInstance().getOrCreate(AppData.getPeerChat())) != null) {
                    if (ChatScreen.isOpen()) {
                        loader.addMessage(message);
                    }

                    if (this.privateChatScreen != null && ChatScreen.isOpen()) {
                        this.privateChatScreen.refreshMessages();
                    }
                }
            }
        }

    }

    /**
     * Messages from the current user count only when their status is -205; with action -24 they
     * act as receipts that mark the stored message with action -32 and set the list entry's status
     * to 4. Messages from others update names, the list entry and the unread count, and they may
     * trigger a conversation request. The registry refresh, save and update event run once after
     * the loop, even for an empty vector.
     */
    public final synchronized void handleReceipts(Vector messages) {
        int count = messages.size();

        for (int index = 0; index < count; ++index) {
            Message message;
            String text = (message = (Message) messages.elementAt(index)).getText();
            long senderId;
            if ((senderId = message.getServerId()) != AppData.currentUserId || message.getStatus() == -205) {
                if (senderId == AppData.currentUserId && message.getStatus() == -205 && message.getAction() == -24) {
                    long conversationId = message.getGroupId();
                    long messageId = message.getId();
                    ContactEntry entry;
                    if ((entry = FriendRegistry.getInstance().getEntry(conversationId)) != null) {
                        entry.setLastMessageId(messageId);
                        entry.setStatus(4);
                    }

                    ItemLoader loader = ChatCache.getInstance().getEntry(conversationId);
                    boolean updated = false;
                    if (loader != null) {
                        for (int position = 0; position < loader.getEntries().size(); ++position) {
                            Message stored;
                            // The scan stops at the first message with this id. The action changes
                            // only when that message still has status -205; otherwise ChatCache is
                            // told instead.
                            if ((stored = (Message) loader.getEntries().elementAt(position)) != null && stored.getId() == messageId) {
                                if (stored.getStatus() == -205) {
                                    updated = true;
                                    stored.setAction(-32);
                                }
                                break;
                            }
                        }
                    }

                    if (!updated) {
                        ChatCache.getInstance().onStatusChange(message.getId(), -32);
                    }

                    if (AppContext.getCurrentEditor() != null) {
                        AppContext.getCurrentEditor().repaint();
                    }
                } else {
                    PhoneNumber friend;
                    if ((friend = FriendRegistry.getInstance().getFriend(senderId)) != null) {
                        // A friend whose contact id is 0 takes the name from the message;
                        // otherwise the friend's stored name replaces the message's owner name.
                        if (friend.getContactId() == 0L) {
                            friend.setName(message.getOwnerName());
                        } else {
                            message.setOwnerName(friend.getName());
                        }
                    }

                    ContactEntry entry;
                    (entry = new ContactEntry()).setId(senderId);
                    entry.setName(message.getOwnerName());
                    if (text != null && !text.equals("")) {
                        entry.setLastMessage(Message.labelForStatus(message.getStatus(), text), message.getId());
                    } else {
                        entry.setLastMessage(Message.labelForStatus(message.getStatus(), ""), message.getId());
                    }

                    entry.setTime(message.getTimestamp());
                    if (AppData.getActiveChatId() != senderId) {
                        ContactEntry previous;
                        if ((previous = FriendRegistry.getInstance().getEntry(senderId)) != null) {
                            int unread = previous.getUnread();
                            ++unread;
                            entry.setUnread(unread);
                        } else {
                            entry.setUnread(1);
                        }
                    }

                    FriendRegistry.getInstance().putEntry(entry);
                    ItemLoader loader;
                    if ((loader = ChatCache.getInstance().getOrCreate(entry)) != null) {
                        long now;
                        boolean alert = (now = System.currentTimeMillis()) - AppData.lastPingTime > 15000L || now - AppData.lastPingTime < 0L;
                        if (AppData.getActiveChatId() == senderId) {
                            loader.addMessage(message);
                            if (this.privateChatScreen != null) {
                                this.privateChatScreen.refreshMessages();
                            }

                            if (AppData.compressImages) {
                                notifyNewMessage(alert, now);
                            }
                        } else {
                            loader.submit(message);
                            notifyNewMessage(alert, now);
                        }

                        // taskPool receives an entry when requestConversation enqueues a request,
                        // so a sender already there is not requested again.
                        if (!AppData.knownUsers.containsKey(senderId) && !AppData.taskPool.containsKey(senderId)) {
                            this.requestConversation(senderId);
                        }
                    }
                }
            }
        }

        FriendRegistry.getInstance().refreshList();
        FriendRegistry.getInstance().save();
        this.postUpdateEvent();
    }

    private static void notifyNewMessage(boolean alert, long now) {
        // Sound and vibration are checked independently, and either one updates lastPingTime,
        // which starts the next 15000 ms quiet period. With both off, lastPingTime never moves, so
        // every later message qualifies for an alert.
        if (AppData.soundOn && alert) {
            MusicPlayer.getInstance().playFirst();
            AppData.lastPingTime = now;
        }

        if (AppData.autoConnect && alert) {
            AppContext.getInstance().vibrate(300);
            AppData.lastPingTime = now;
        }

    }

    public final void startWorkerThread() {
        Thread thread;
        (thread = new ExpiryCheckThread(this)).setPriority(1);
        thread.start();
    }

    public static void loadLocalData(boolean resetSync) {
        // Clearing the sync time and the upload flag lets the next uploadData call enqueue a new
        // request.
        if (resetSync) {
            AppData.phoneSettingTime = 0L;
            AppData.hasTyping = false;
            AppData.saveContactSync();
        }

        LongHashMap contacts = null;
        boolean failed = false;

        try {
            // A phone book already read or being read skips the load without marking it as
            // failed. Only exceptions set loadFailed.
            if (ContactLoader.isDone()) {
                return;
            }

            if (ContactLoader.isLoading()) {
                return;
            }

            contacts = ContactLoader.loadContacts();
        } catch (SecurityException e) {
            failed = true;
        } catch (Exception e) {
            failed = true;
        }

        // On success the contacts replace the registry's, the load is marked done and the
        // contacts are saved, in that order.
        if (contacts != null && !failed) {
            FriendRegistry.getInstance().setContacts(contacts);
            ContactLoader.markDone();
            FriendRegistry.getInstance().saveContacts();
        }

        if (failed) {
            FriendRegistry.getInstance().setLoadFailed(true);
        }

    }

    private static int binarySearchInsertPos(Vector sorted, int low, int high, String value) {
        // Returns the index at which value keeps the list in ascending String.compareTo order. It
        // needs a non-empty range from low to high; an empty range returns -1. Example: in ["1",
        // "3", "5"], value "4" compares above "3" at the middle, so start becomes 2, and since "4"
        // <= "5" the result is 2. The order is lexicographic, so "10" sorts before "9".
        int start = low;
        int end = high;

        while (start <= end) {
            if (end == start) {
                if (value.compareTo((String) sorted.elementAt(start)) <= 0) {
                    return start;
                }

                return start + 1;
            }

            if (end - start <= 1) {
                if (value.compareTo((String) sorted.elementAt(start)) <= 0) {
                    return start;
                }

                if (value.compareTo((String) sorted.elementAt(end)) <= 0) {
                    return end;
                }

                return end + 1;
            }

            int middle = (start + end) / 2;
            int comparison;
            if ((comparison = value.compareTo((String) sorted.elementAt(middle))) < 0) {
                end = middle;
            } else {
                // Equal to the middle element: the new value goes right after it.
                if (comparison <= 0) {
                    return middle + 1;
                }

                start = middle + 1;
            }
        }

        return -1;
    }

    private byte[] buildContactJson(boolean withNames) {
        // Builds a UTF-8 JSON array of the registry's phone numbers, sorted as strings, and
        // deflates it. With names each item is an object with a "+number" phone and a quoted name;
        // without names each item is a bare +number token. The whole snapshot is taken while
        // holding the contacts map's lock, and any exception or OutOfMemoryError yields null.
        byte[] result = null;
        FriendRegistry.getInstance().setSyncing(true);
        LongHashMap contacts;
        synchronized (contacts = FriendRegistry.getInstance().getContacts()) {
            Vector phones = new Vector();
            if (contacts.size() > 0) {
                HashEntryIterator keys = contacts.keys();
                // The first key seeds the list, so binarySearchInsertPos always gets a non-empty
                // range.
                phones.addElement(Long.toString(keys.nextKey()));

                // insert each further number at its sorted position
                while (keys.hasMoreElements()) {
                    String phone = Long.toString(keys.nextKey());
                    phones.insertElementAt(phone, binarySearchInsertPos(phones, 0, phones.size() - 1, phone));
                }
            }

            ByteArrayOutputStream buffer = null;
            DataOutputStream output = null;
            ByteArrayOutputStream compressed = null;
            DeflatingStream deflater = null;

            try {
                buffer = new ByteArrayOutputStream();
                output = new DataOutputStream(buffer);
                compressed = new ByteArrayOutputStream();
                deflater = new DeflatingStream(compressed);
                output.write("[".getBytes("UTF-8"));
                StringBuffer item = new StringBuffer();
                String phone;
                if (withNames) {
                    for (int index = 0; index < phones.size(); ++index) {
                        if ((phone = (String) phones.elementAt(index)) != null) {
                            item.delete(0, item.length());
                            item.append("{\"phone\":\"+");
                            item.append(phone);
                            item.append("\",");
                            item.append("\"name\":");
                            // The name is looked up by parsing the phone string back to the long
                            // key it came from.
                            item.append(JsonObject.quote((String) contacts.get(Long.parseLong(phone))));
                            item.append("}");
                            output.write(item.toString().getBytes("UTF-8"));
                            if (index != phones.size() - 1) {
                                output.write(",".getBytes("UTF-8"));
                            }
                        }

                        // Once 5120 bytes are buffered, they are deflated and the buffer is reset,
                        // which bounds how much uncompressed JSON is held in memory at once.
                        if (buffer.size() >= 5120) {
                            deflater.write(buffer.toByteArray());
                            buffer.reset();
                            deflater.flush();
                        }
                    }
                } else {
                    for (int index = 0; index < phones.size(); ++index) {
                        if ((phone = (String) phones.elementAt(index)) != null) {
                            output.write(("+" + phone).getBytes("UTF-8"));
                            if (index != phones.size() - 1) {
                                output.write(",".getBytes("UTF-8"));
                            }
                        }

                        if (buffer.size() >= 5120) {
                            deflater.write(buffer.toByteArray());
                            buffer.reset();
                            deflater.flush();
                        }
                    }
                }

                output.write("]".getBytes("UTF-8"));
                if (buffer.size() > 0) {
                    deflater.write(buffer.toByteArray());
                    buffer.reset();
                    deflater.flush();
                }

                // finish completes the deflate stream, so the bytes read from compressed
                // afterwards form a complete stream.
                deflater.finish();
                result = compressed.toByteArray();
            } catch (Exception e) {
                // the result stays null
            } catch (OutOfMemoryError e) {
                // the result stays null
            } finally {
                if (deflater != null) {
                    try {
                        deflater.close();
                    } catch (IOException e) {
                    }
                }

                if (compressed != null) {
                    try {
                        compressed.close();
                    } catch (IOException e) {
                    }
                }

                ByteCodec.close(output);
                ByteCodec.close(buffer);
            }
        }

        // Runs after the synchronized block on every path, including a failed build, because all
        // exceptions are caught inside.
        FriendRegistry.getInstance().setSyncing(false);
        return result;
    }

    public final void syncContacts() {
        byte[] contactJson;
        // The upload carries names, but the hash covers numbers only, so renaming a contact alone
        // does not trigger an upload. Nothing happens when the list with names cannot be built.
        if ((contactJson = this.buildContactJson(true)) == null) {
            return;
        }

        // the hash of the number-only list tells whether the contacts changed since the last upload
        this.lastUploadHash = ByteCodec.hash(this.buildContactJson(false));
        // AppData.phoneModel keeps the hash of the last list the server accepted (set in onLoaded).
        // An equal hash skips the upload and only refreshes the sync time.
        if (!this.lastUploadHash.equals(AppData.phoneModel)) {
            // Before the first successful login of this run, isInCall is false and the bytes are
            // parked in the registry instead of being uploaded.
            if (AppData.isInCall) {
                uploadData(contactJson);
            } else {
                FriendRegistry.getInstance().setPendingUpload(contactJson);
            }
        } else {
            AppData.phoneSettingTime = System.currentTimeMillis();
            AppData.saveContactSync();
            if (!FriendRegistry.getInstance().isLoaded()) {
                FriendRegistry.getInstance().reload(false);
            }
        }

        // Reached on every path except a failed build.
        FriendRegistry.getInstance().onContactsSynced();
    }

    public final boolean isActiveConversation(long conversationId) {
        // The private chat is checked before the group info screen. With neither one open the
        // result is false.
        if (this.privateChatScreen != null) {
            if (ChatScreen.getCurrentRoomId() == conversationId) {
                return true;
            }

            return false;
        }

        if (this.roomScreen != null) {
            if (this.roomScreen.getGroupId() == conversationId) {
                return true;
            }

            return false;
        }

        return false;
    }

    public final void dispatchPending() {
        ConfigStore bundle;
        // The popped bundle opens the screen for its type; types 1 and 16 both open the activation
        // screen. A popped bundle of an unlisted type is dropped without opening anything. An
        // empty stack is cleared.
        if ((bundle = PendingQueue.pop()) != null) {
            int type;
            if ((type = bundle.getType()) == 9) {
                this.openMainMenu(bundle);
            } else if (type == 10) {
                this.openRoomPicker(bundle);
            } else if (type == 2) {
                this.openFriendList(bundle);
            } else if (type == 7) {
                this.openGroupScreen(bundle);
            } else if (type == 8) {
                this.openRoomList(bundle);
            } else if (type == 13) {
                this.openListScreen(bundle);
            } else if (type == 3) {
                this.openPrivateChat(bundle);
            } else if (type == 14) {
                this.openSearchScreen(bundle);
            } else if (type == 1) {
                this.openActivationScreen(bundle);
            } else if (type == 16) {
                this.openActivationScreen(bundle);
            } else if (type == 17) {
                this.openToolsScreen(bundle);
            } else if (type == 18) {
                this.openFriendListScreen(bundle);
            } else if (type == 6) {
                this.openGroupChatScreen(bundle);
            } else if (type == 20) {
                this.openFileScreen(bundle);
            } else if (type == 22) {
                this.openRoomHistory(bundle);
            } else if (type == 24) {
                this.openProfileScreen(bundle);
            } else if (type == 25) {
                this.openInviteScreen(bundle);
            } else if (type == 27) {
                this.openNotifyScreen(bundle);
            } else if (type == 28) {
                this.openLogScreen(bundle);
            } else if (type == 29) {
                this.openBlockScreen(bundle);
            } else if (type == 30) {
                this.openCallScreen(bundle);
            } else if (type == 31) {
                this.openFriendPicker(bundle);
            } else if (type == 33) {
                this.openInviteContacts(bundle);
            } else if (type == 34) {
                this.openGroupCreate(bundle);
            } else if (type == 35) {
                this.openCreateGroup(bundle);
            } else if (type == 36) {
                this.openGroupInfo(bundle);
            } else if (type == 38) {
                this.openImageBrowser(bundle);
            } else if (type == 39) {
                this.openPhotoView(bundle);
            } else if (type == 41) {
                this.openSettings();
            } else if (type == 42) {
                this.openWsScreen(bundle);
            }

        } else {
            PendingQueue.clear();
        }
    }

    public final void openLoginScreen(ConfigStore bundle) {
        // Every opener follows the same pattern: clear all screen fields, store the new screen in
        // its field, then show it. Some openers also run System.gc afterwards.
        this.releaseScreens();
        this.loginScreen = new LoginScreen(bundle);
        this.loginScreen.show();
    }

    public final void openWsScreen(ConfigStore bundle) {
        this.releaseScreens();
        // The bundle is not passed on; HomeScreen2 takes no arguments.
        this.wsScreen = new HomeScreen2();
        this.wsScreen.show();
    }

    public final void openSmsScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.gameScreen = new SmsVerifyScreen();
        this.gameScreen.show();
    }

    private void openPhotoView(ConfigStore bundle) {
        this.releaseScreens();
        this.videoScreen = new ChatView(bundle);
        this.videoScreen.show();
    }

    public final void openImageBrowser(ConfigStore bundle) {
        this.releaseScreens();
        this.photoScreen = new ImageBrowserScreen(bundle);
        this.photoScreen.show();
    }

    public final void openCreateGroup(ConfigStore bundle) {
        this.releaseScreens();
        this.pinScreen = new CreateGroupScreen(bundle);
        this.pinScreen.show();
    }

    public final void openGroupInfo(ConfigStore bundle) {
        this.releaseScreens();
        this.roomScreen = new GroupInfoScreen(bundle);
        this.roomScreen.show();
    }

    public final void openGroupCreate(ConfigStore bundle) {
        this.releaseScreens();
        this.shareScreen = new GroupCreateScreen(bundle);
        this.shareScreen.show();
    }

    public final void openInviteContacts(ConfigStore bundle) {
        this.releaseScreens();
        this.stickerScreen = new InviteContactsScreen(bundle);
        this.stickerScreen.show();
    }

    public final void openFriendPicker(ConfigStore bundle) {
        this.releaseScreens();
        int state = bundle.getState();
        // the chooser's modes (1653: friends to add to FriendPickerScreen's list)
        if (state == 1653 || state == 164 || state == 165 || state == 1651 || state == 1652) {
            // These states open FriendSelectScreen, which is kept in no field, so mediaScreen
            // stays null.
            new FriendSelectScreen(bundle).show();
            return;
        }
        this.mediaScreen = new FriendPickerScreen(bundle);
        this.mediaScreen.show();
    }

    public final void openCallScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.callScreen = new GroupChatScreen(bundle);
        this.callScreen.show();
    }

    public final void openBlockScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.blockScreen = new BlockScreen(bundle);
        this.blockScreen.show();
    }

    public final void openNotifyScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.notifyScreen = new MessageListScreen(bundle);
        this.notifyScreen.show();
    }

    public final void openInviteScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.inviteScreen = new PhotoEditScreen(bundle);
        this.inviteScreen.show();
    }

    public final void openPhotoViewAlt(ConfigStore bundle) {
        this.openPhotoView(bundle);
    }

    public final void openProfileScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.profileScreen = new CommentScreen(bundle);
        this.profileScreen.show();
    }

    public final void openLogScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.logScreen = new RoomPanel(bundle);
        this.logScreen.show();
    }

    public final void openGroupScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.groupScreen = new HomeScreen(bundle);
        this.groupScreen.show();
        // The collection runs after show, once the previous screen is unreachable.
        System.gc();
    }

    public final void openSearchScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.searchScreen = new ProfileEditScreen(bundle);
        this.searchScreen.show();
        System.gc();
    }

    public final void openFileScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.fileScreen = new SearchScreen(bundle);
        this.fileScreen.show();
        System.gc();
    }

    public final void openMenuScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.menuScreen = new ActivationScreen2(bundle);
        this.menuScreen.show();
        System.gc();
    }

    public final void openActivationScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.dialogScreen = new ActivationScreen(bundle);
        this.dialogScreen.show();
        System.gc();
    }

    public final void openListScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.listScreen = new FriendListScreen3(bundle);
        this.listScreen.show();
        System.gc();
    }

    public final void openSplashScreen() {
        this.releaseScreens();
        this.taskHandler = new SplashScreen();
        this.taskHandler.show();
        System.gc();
    }

    public final void continueSplash() {
        if (this.taskHandler != null) {
            // Does nothing unless openSplashScreen has just set taskHandler.
            this.taskHandler.startLogin();
        }

    }

    public final void openRoomList(ConfigStore bundle) {
        this.releaseScreens();
        // openRoomList, openRoomPicker and openRoomHistory ignore the bundle and differ only in
        // the ChatScreen2 mode: 2, 1 and 3.
        this.contactScreen = new ChatScreen2(2);
        this.contactScreen.show();
        System.gc();
    }

    public final void openVoiceScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.voiceScreen = new PasswordScreen(bundle);
        this.voiceScreen.show();
        System.gc();
    }

    public final void openRoomPicker(ConfigStore bundle) {
        this.releaseScreens();
        this.contactScreen = new ChatScreen2(1);
        this.contactScreen.show();
        System.gc();
    }

    public final void openRoomHistory(ConfigStore bundle) {
        this.releaseScreens();
        this.contactScreen = new ChatScreen2(3);
        this.contactScreen.show();
        System.gc();
    }

    public final void openActivationAlt(ConfigStore bundle) {
        this.openActivationScreen(bundle);
    }

    public final void openMainMenu(ConfigStore bundle) {
        this.releaseScreens();
        // The registry list is refreshed before MainMenu is built, so the menu starts from current
        // data.
        FriendRegistry.getInstance().refreshList();
        this.groupListScreen = new MainMenu(bundle);
        this.groupListScreen.show();
    }

    public final void openFriendList(ConfigStore bundle) {
        this.releaseScreens();
        // The same class and mode as openRoomList, but stored in chatScreen rather than
        // contactScreen. The refresh paths and handleRepeatedFailure treat the two fields
        // differently.
        this.chatScreen = new ChatScreen2(2);
        this.chatScreen.show();
        System.gc();
    }

    public final void openToolsScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.friendScreen = new ToolsScreen(bundle);
        this.friendScreen.show();
        System.gc();
    }

    public final void openFriendListScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.requestScreen = new FriendListScreen(bundle);
        this.requestScreen.show();
        System.gc();
    }

    public final void openSettings() {
        this.releaseScreens();
        this.aboutScreen = new SettingsForm();
        this.aboutScreen.show();
        System.gc();
    }

    public final void openSettingsScreen() {
        this.releaseScreens();
        this.settingsScreen = new MainSettingsScreen();
        this.settingsScreen.show();
        System.gc();
    }

    public final boolean openPrivateChat(ConfigStore bundle) {
        if (bundle != null) {
            FriendBase friend;
            // The bundle must carry a FRIEND with a non-zero id and a non-empty name. The
            // registry's contact name is preferred when it is not empty. When these checks fail,
            // false is returned and the current screen stays.
            if ((friend = (FriendBase) bundle.get("FRIEND")) != null && friend.getId() != 0L && !friend.getName().equals("")) {
                long friendId = friend.getId();
                String name;
                String storedName;
                if (!(storedName = FriendRegistry.getInstance().getContactName(friendId)).equals("")) {
                    name = storedName;
                } else {
                    name = friend.getName();
                }

                if (name != null && !name.equals("")) {
                    this.releaseScreens();

                    try {
                        // Screens were already released, so if the constructor throws, no screen
                        // field is set after the false return.
                        this.privateChatScreen = new ChatScreen(bundle);
                        this.privateChatScreen.show();
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    public final void openGroupChatScreen(ConfigStore bundle) {
        this.releaseScreens();
        this.groupChatScreen = new UserProfileScreen(bundle);
        this.groupChatScreen.show();
        System.gc();
    }

    public final void openCameraScreen(ConfigStore bundle) {
        this.releaseScreens();
        // releaseScreens cancels this screen before the next one opens.
        this.loadingScreen = new CameraScreen(bundle);
        this.loadingScreen.show();
    }

    public final void openMediaView(ConfigStore bundle) {
        this.releaseScreens();
        this.helpScreen = new SmsScreen(bundle);
        this.helpScreen.show();
    }

    public final void handleLinkRequest(UpdateInfoRequest request, boolean forced) {
        this.linkIsForced = forced;
        this.linkText = request.getClientLink();
        this.linkRequest = request;
        int version = 0;

        try {
            // An unreadable version stays 0, which counts as no new version.
            version = Integer.parseInt(request.getVersion().trim());
        } catch (Exception e) {
            // an unreadable version counts as 0
        }

        // Versions above 17 with a link offer the update, which is required when the force list
        // contains 17. A forced check that is not required skips the dialog when the handler
        // cannot show one. Without a newer version, a forced check with tips prompts an SMS, a
        // forced check without tips does nothing, and a manual check shows text 170. Example:
        // version "18" with force list "15,17" opens a required update dialog.
        if (version > 17 && this.linkText != null) {
            String url = request.getUrl();
            boolean required;
            if (!(required = containsCode(request.getForceVersion(), 17)) && this.linkIsForced && !getAlertHandler().canShow()) {
                return;
            }

            getAlertHandler().showUpdate(required, this.linkText, url, this.linkCallback);
        } else {
            if (forced) {
                if (request.getTipCount() > 0) {
                    if (!getAlertHandler().canShow()) {
                        return;
                    }

                    this.promptSms(request.getTipUrl(), request.getTipMessage());
                    return;
                }
            } else {
                getAlertHandler().showTypedAlert(Resources.get(176), Resources.get(170), AlertType.INFO, null);
            }

        }
    }

    private static boolean containsCode(String codes, int code) {
        int start = 0;
        int comma;
        // The list is split at commas (character 44), and each trimmed piece is parsed; a piece
        // that does not parse counts as -1. Example: "12, 17" reads 12, then " 17" trimmed to 17,
        // and returns true. An empty string returns false.
        int end = (comma = codes.indexOf(44)) < 0 ? codes.length() : comma;

        // walk the comma separated list and look for 17
        while (start < end) {
            int value;
            try {
                value = Integer.parseInt(codes.substring(start, end).trim());
            } catch (Exception e) {
                value = -1;
            }

            if (value == 17) {
                return true;
            }

            start = end + 1;
            if ((end = codes.indexOf(44, start)) < 0) {
                end = codes.length();
            }
        }

        return false;
    }

    private void promptSms(String number, String text) {
        // The number is stored first so smsCallback finds it when the user answers.
        this.phoneNumber = number;
        getAlertHandler().showSmsPrompt(number, text, this.smsCallback);
    }

    public final void requestConversation(long userId) {
        // The current user's own id sets mediaAutoDownload instead of a taskPool entry. The packet
        // is enqueued in both cases.
        Packet packet = Packet.createNumber(userId, this.sessionListener);
        if (userId == AppData.currentUserId) {
            AppData.mediaAutoDownload = true;
        } else {
            AppData.taskPool.put(userId, packet.getId());
        }

        TaskQueue.getInstance().enqueue(packet);
    }

    public final void showConfirmDialog() {
        getAlertHandler().showAlert(Resources.get(97), Resources.get(22), -1, this.webCallback);
    }

    public final void showInfoDialog() {
        getAlertHandler().showAlert(Resources.get(176), Resources.get(19), -1, this.fileCallback);
    }

    public final void showContactPrompt() {
        // Only one list is refreshed: the contact list if open, otherwise the friend list.
        if (this.contactScreen != null) {
            this.contactScreen.refresh();
            return;
        }

        if (this.chatScreen != null) {
            this.chatScreen.refresh();
        }

    }

    public final void refreshPrivateChat() {
        if (this.privateChatScreen != null) {
            this.privateChatScreen.reload();
        }

    }

    public static String buildShareText() {
        String prefix;
        // The phone number is used when a session key exists; otherwise the user id. Text 136
        // follows either prefix.
        if (!AppData.sessionKey.equals("")) {
            prefix = "So dien thoai " + AppData.sessionKey;
        } else {
            prefix = "Ban " + AppData.currentUserId;
        }

        return prefix + Resources.get(136);
    }

    public final void openWebLink(String url) {
        // Only a non-null, non-empty URL reaches the open-link prompt. Both paths store the URL
        // and answer through urlCallback.
        if (url != null && (url == null || !"".equals(url))) {
            this.webUrl = url;
            getAlertHandler().showDetailedAlert(Resources.get(52), "Bạn có muốn mở liên kết:\n" + url + "\n", Resources.get(275), Resources.get(50), -1, this.urlCallback);
        } else {
            this.webUrl = url;
            getAlertHandler().showTypedAlert(Resources.get(84), "Địa chỉ web không hợp lệ.", AlertType.INFO, this.urlCallback);
        }

    }

    public static void showDialog(String title, String message) {
        getAlertHandler().showWarning(title, message, -1, null);
    }

    public static void dismissDialog() {
        getAlertHandler().hideDialog();
    }

    public final void sendGroupInvite(long groupId, long userId) {
        SendGroupInviteRequest request = new SendGroupInviteRequest(groupId, userId, this.transferListener);
        RequestQueue.getInstance().enqueue(request);
    }

    public final void setSmsListener(TextResultCallback listener) {
        this.smsListener = listener;
    }

    public final void sendToRecipients(String recipients, String text) {
        // Empty recipients or empty text report failure 286. A comma list is sent one number at a
        // time and reports success unless every send failed. Example: "0901,0902" with one failure
        // still reports text 288 with the whole list. A split that yields no numbers reports
        // nothing.
        if (recipients != null && !recipients.equals("") && text != null && !text.equals("")) {
            if (recipients != null && !recipients.equals("") && recipients.indexOf(",") != -1) {
                String[] numbers = ByteCodec.split(recipients, ",");
                int failures = 0;
                if (numbers != null && numbers.length > 0) {
                    int count = numbers.length;

                    for (int index = 0; index < count; ++index) {
                        if (!this.sendSms(numbers[index], text)) {
                            ++failures;
                        }
                    }

                    if (failures == count) {
                        this.reportFailure(Resources.get(286) + "\n" + "Các SĐT: " + recipients);
                        return;
                    }

                    this.reportSuccess(Resources.get(288) + recipients);
                }

            } else {
                if (recipients != null && !recipients.equals("")) {
                    // A single recipient reports either success 288 or failure 287, each followed
                    // by the number.
                    if (this.sendSms(recipients, text)) {
                        this.reportSuccess(Resources.get(288) + recipients);
                        return;
                    }

                    this.reportFailure(Resources.get(287) + recipients);
                }
            }
        } else {
            this.reportFailure(Resources.get(286));
        }
    }

    private void reportFailure(String message) {
        // Results are reported only when a listener was set with setSmsListener.
        if (this.smsListener != null) {
            this.smsListener.onCancel(message);
        }

    }

    private void reportSuccess(String message) {
        if (this.smsListener != null) {
            this.smsListener.onSubmit(message);
        }

    }

    private boolean sendSms(String recipient, String text) {
        if (recipient != null && !recipient.equals("") && text != null && !text.equals("")) {
            boolean sent = false;

            try {
                this.smsConnection = (MessageConnection) Connector.open("sms://:50002");
                if (this.smsConnection != null && text != null && recipient != null && this.smsConnection != null) {
                    TextMessage message;
                    (message = (TextMessage) this.smsConnection.newMessage("text")).setPayloadText(text);
                    message.setAddress("sms://" + recipient);
                    this.smsConnection.send(message);
                    sent = true;
                }
            } catch (Exception e) {
                sent = false;
            } finally {
                try {
                    if (this.smsConnection != null) {
                        this.smsConnection.close();
                    }
                } catch (IOException e) {
                }

                this.smsConnection = null;
            }

            return sent;
        } else {
            return false;
        }
    }

    static void checkStorage(AppController controller) {
        // The flag is set before the check, so it is true even when no cleaning is due. Once
        // 129600000 ms (36 hours) have passed since the last clean, or the clock went backwards,
        // cache files older than 604800000 ms (7 days) are deleted.
        controller.storageChecked = true;
        long elapsed = System.currentTimeMillis() - AppData.lastCacheCleanTime;
        if (elapsed > 129600000L || elapsed < 0L) {
            ByteCodec.deleteOldFiles(AppData.cacheDir, 604800000L, true, false);
            AppData.lastCacheCleanTime = System.currentTimeMillis();
            AppData.saveSession();
        }

    }

    static void checkContacts(AppController controller) {
        controller.contactsChecked = true;
        // Both times are cut to whole days, so the check works by day. Every 1209600000 ms (14
        // days), temp files older than 2592000000 ms (30 days) are deleted.
        long today = TimeUtils.truncateToDay(System.currentTimeMillis());
        long elapsed = today - AppData.lastTempCleanTime;
        if (elapsed > 1209600000L || elapsed < 0L) {
            ByteCodec.deleteOldFiles(AppData.tempDir, 2592000000L, true, true);
            AppData.lastTempCleanTime = today;
            AppData.saveSession();
        }

    }

    // ---- start (the MIDlet) ----

    /**
     * The MIDlet calls this once, right after restoring the account profile; getInstance has then
     * just run the constructor, which loads the stored data and starts the services. Only the
     * notification player is left to create (the twin controller creates its sound notifier at
     * the same point).
     */
    public final void initialize() {
        MusicPlayer.getInstance();
    }

    /**
     * Shows the splash screen and starts its timed first route (see SplashScreen.startLogin).
     */
    public final void start() {
        // Order matters: continueSplash works only because openSplashScreen has just set
        // taskHandler.
        this.openSplashScreen();
        this.continueSplash();
    }

    // ---- account states reported by RetryManager, Cache and PollingConnection ----

    /**
     * 2001, 2003 and 2004 from the server: the same screen as a failed login with those codes.
     */
    public final void onBanned() {
        this.openHomeScreen();
    }

    /**
     * 2020: the session is no longer valid; the recovery screen, as for a failed login.
     */
    public final void onExpired() {
        this.openRecoveryScreen();
    }

    /**
     * 2026: the service is down; the welcome screen, as for a failed login.
     */
    public final void onServiceDown() {
        this.openWelcomeScreen();
    }

    /**
     * The socket was closed with -16 (the account logged in elsewhere): the recovery screen, which
     * carries the old user id.
     */
    public final void resetState() {
        this.openRecoveryScreen();
    }

    // ---- names the callers use for the written methods ----

    public static DialogHost getDialogs() {
        return getAlertHandler();
    }

    public final void goBack() {
        // goBack, dispatch, clearSession, openStartup and logout all just open the next pending
        // bundle, or clear the stack when it is empty.
        this.dispatchPending();
    }

    public final void handleUpdateInfo(UpdateInfoRequest request, boolean forced) {
        this.handleLinkRequest(request, forced);
    }

    public final void showAlert(String title, String text, AlertType type, StepListener listener) {
        getAlertHandler().showTypedAlert(title, text, type, listener);
    }

    public static void refreshScreen() {
        postRefreshEvent();
    }

    public static void repaint() {
        postRefreshEvent();
    }

    public static void releaseResources() {
        postRefreshEvent();
    }

    public final void refreshMenu() {
        this.redrawContactScreen();
    }

    /** The bundle was pushed by the caller; going back opens it. */
    public final void dispatch(ConfigStore bundle) {
        this.dispatchPending();
    }

    public final void clearSession() {
        this.dispatchPending();
    }

    public final void openStartup() {
        this.dispatchPending();
    }

    public final void logout() {
        this.dispatchPending();
    }

    public final void showGroups() {
        // Shows the info dialog, whose answer goes to fileCallback.
        this.showInfoDialog();
    }

    public final void handleRecovery(ConfigStore bundle) {
        this.openActivationScreen(bundle);
    }

    public final void showManualActivation(ConfigStore bundle) {
        this.openLoginScreen(bundle);
    }

    public final void resetSession(ConfigStore bundle) {
        this.openMainMenu(bundle);
    }

    public final void startSession(ConfigStore bundle) {
        this.openSearchScreen(bundle);
    }

    public final void navigate(ConfigStore bundle) {
        this.openGroupChatScreen(bundle);
    }

    public final void openChat(ConfigStore bundle) {
        this.openGroupChatScreen(bundle);
    }

    public final void openFriendScreen(ConfigStore bundle) {
        this.openGroupChatScreen(bundle);
    }

    public final void sendFriendRequest(ConfigStore bundle) {
        this.openGroupChatScreen(bundle);
    }

    public final void showProfile(ConfigStore bundle) {
        this.openPrivateChat(bundle);
    }

    public final void openHomeScreen2(ConfigStore bundle) {
        this.openRoomHistory(bundle);
    }

    public final void openAlbum(ConfigStore bundle) {
        this.openProfileScreen(bundle);
    }

    public final void returnWithResult(ConfigStore bundle) {
        this.openInviteScreen(bundle);
    }

    public final void openRoom(ConfigStore bundle) {
        this.openLogScreen(bundle);
    }

    public final void openGroup(ConfigStore bundle) {
        this.openBlockScreen(bundle);
    }

    public final void sendBundle(ConfigStore bundle) {
        this.openBlockScreen(bundle);
    }

    public final void showHistory(ConfigStore bundle) {
        this.openBlockScreen(bundle);
    }

    public final void openFriendSearch(ConfigStore bundle) {
        this.openInviteContacts(bundle);
    }

    public final void openScreen(ConfigStore bundle) {
        this.openImageBrowser(bundle);
    }

    public final void openFriendChat(ConfigStore bundle) {
        this.openPhotoViewAlt(bundle);
    }

    public final void openGroupChat(ConfigStore bundle) {
        this.openGroupInfo(bundle);
    }

    public final void showGroupDetail(ConfigStore bundle) {
        this.openGroupInfo(bundle);
    }

    public final void showCreateGroup(ConfigStore bundle) {
        this.openGroupCreate(bundle);
    }

    public final void sendMessage(ConfigStore bundle) {
        this.openMediaView(bundle);
    }

    /** HomeScreen2's entry 636 (the password): the password screen. */
    public final void handleBundle(ConfigStore bundle) {
        this.openVoiceScreen(bundle);
    }

    /** The conversation list's menu entry 237: the group list. */
    public final void openPageWithTitle(ConfigStore bundle) {
        this.openCreateGroup(bundle);
    }

    public final void showChat(ConfigStore bundle) {
        this.openRoomList(bundle);
    }

    /**
     * The "Me" screen's row -118, labelled with text 0 as the about page's title is (row -125,
     * text 330, opens the settings): the about page.
     */
    public final void showLocations() {
        this.releaseScreens();
        // The about page is kept in no field, so all screen fields stay null while it shows.
        new AboutPage().show();
    }

    /** The chat of a removed friend was dropped: the conversation list is shown afresh. */
    public final void showHome() {
        this.refreshScreens();
    }

    public static AppController a_2() {
        // Short aliases that forward to getInstance, getAlertHandler, showErrorAlert and
        // openWebLink.
        return getInstance();
    }

    public static DialogHost a_3() {
        return getAlertHandler();
    }

    public static boolean a(int code) {
        return showErrorAlert(code);
    }

    public final void a(String url) {
        this.openWebLink(url);
    }

    /** A list row whose icon arrived is painted again. */
    public static void redraw(Component item) {
        postAdEvent(item);
    }

    // ---- screen fields for the controller's helpers ----

    /**
     * ContactLoadTask: a group-list load went out now. handleMessage allows three in a row, then
     * waits until 120 s after the last one.
     */
    static void countContactLoad(AppController controller) {
        ++controller.errorCounter;
        controller.lastContactSyncMs = System.currentTimeMillis();
        controller.contactSyncPending = false;
    }

    static void handlePendingGroup(AppController controller, long conversationId) {
        // Lets okCallback run the pending-stack cleanup for the group it stored in pendingGroupId.
        controller.handleRemovedConversation(conversationId);
    }

    static UserProfileScreen groupChatScreen(AppController controller) {
        // These static accessors give helper classes read access to the private screen fields;
        // each returns null unless that screen is the current one.
        return controller.groupChatScreen;
    }

    static MessageListScreen notifyScreen(AppController controller) {
        return controller.notifyScreen;
    }

    static SearchScreen fileScreen(AppController controller) {
        return controller.fileScreen;
    }

    static CameraScreen loadingScreen(AppController controller) {
        return controller.loadingScreen;
    }

    static PhotoEditScreen inviteScreen(AppController controller) {
        return controller.inviteScreen;
    }

    static GroupChatScreen callScreen(AppController controller) {
        return controller.callScreen;
    }

    static ChatScreen privateChatScreen(AppController controller) {
        return controller.privateChatScreen;
    }

    static ChatScreen2 contactScreen(AppController controller) {
        return controller.contactScreen;
    }

    /**
     * The open chat window (RemoveFriendAction closes it when it shows the chat that was left).
     */
    static ChatScreen getSettingsScreen(AppController controller) {
        // Returns the same field as privateChatScreen(controller).
        return controller.privateChatScreen;
    }
}
