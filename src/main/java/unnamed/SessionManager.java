package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class SessionManager implements TransferCallback, SocketListener {

    private int retryDelayMs = 180000;
    private int syncBackoffMs = 10000;
    private int baseSyncDelayMs = 10000;
    private int pingIntervalMs = 30000;

    private SplashScreen loginPanel;
    private ComposeScreen chatPanel;
    private LoginScreen contactPanel;
    private FriendsForm roomPanel;
    private ContactListForm mainMenuPanel;
    private FriendListScreen friendListPanel;
    private ProfileScreen searchPanel;
    private PreferencesScreen settingsPanel;
    private ProfileTabScreen profilePanel;
    private CommentScreen inboxPanel;
    private NotificationScreen notifPanel;
    private FriendInviteScreen accountPanel;
    private CallScreen callPanel;
    private NoticeScreen groupPanel;
    private MessageScreen messagePanel;
    private FriendScreen2 roomChatPanel;
    private PhotoEditScreen contactDetailPanel;
    private BlockListScreen blockListPanel;
    private ChatRoomScreen chatRoomPanel;
    private MainSettingsScreen helpPanel;
    private AboutScreen aboutPanel;
    private StickerCategoryScreen imagePanel;
    private InviteFriendScreen stickerPanel;
    private RoomPanel historyPanel;
    private SettingsScreen streamPanel;
    private FriendScreen reportPanel;
    private PasswordScreen splashPanel;
    private PasswordSetupScreen gamePanel;
    private SendSmsScreen inviteScreen;
    private LoadingScreen loadingPanel;
    private int roomIdleMs = 40000;
    private int retryStepMs = 5000;
    private int roomSwitchCount = 0;
    private int messageRetryCount = 0;
    /**
     * Field initialisers run in declaration order, so this reads syncBackoffMs after it has been
     * set to 10000.
     */
    private int syncIntervalMs = syncBackoffMs;
    /**
     * 180000 - 8000 gives 172000 here. resetSession later uses 180000 - 3000, which is 177000.
     */
    private int sessionTimeoutMs = retryDelayMs - 8000;
    /**
     * 30000 - 9000 gives 21000 here.
     */
    private int pingTimeoutMs = pingIntervalMs - 9000;
    private int retryWaitMs = 10000;
    private int contactSubmitFailures = 0;
    private boolean sessionActive = false;
    private Timer pollTimer;
    private Timer syncTimer;
    private static SessionManager instance;
    private int lastNotifyCount = 0;
    private byte errorAlertsLeft = 2;
    private boolean initialized = false;
    private int pendingAckCount = 0;
    private int pendingSyncCount = 0;
    private Hashtable listeners = new Hashtable();
    private Object listenerToken = new Object();
    private long lastLeaveNotifyTime = 0L;
    private int chatPollMs = 5000;
    private int roomRetryCount = 0;
    private boolean contactSyncInFlight = false;
    private int messageBackoffCount = 0;
    private int roomLeaveTimeoutMs = 120000;
    private int tickCount = 0;
    private MainTabScreen importPanel;
    private ProfileEditScreen profileEditPanel;
    private LoginFlowScreen loginFlowPanel;
    private static DialogHandler dialogHandler;
    private NetListener connectionListener = new SessionAddListener(this);
    private NetListener updateListener = new SessionRemoveListener(this);
    private ActionCallback confirmListener = new ConfirmActionListener(this);

    public final void resetSession() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }
        this.pollTimer = null;
        if (this.syncTimer != null) {
            this.syncTimer.cancel();
        }
        this.syncTimer = null;
        this.roomIdleMs = 35000;
        // The timeout restarts at 177000 rather than the initial 172000.
        this.sessionTimeoutMs = this.retryDelayMs - 3000;
        this.sessionActive = false;
    }

    public SessionManager() {
        AppSessionStore.initDirectories();
        AppSessionStore.loadToken();
        AppSessionStore.loadUserInfo();
        AppSessionStore.loadSettings();
        AppSessionStore.loadDuplicates();
        ChatDb.getInstance().open();
    }

    public final void initServices() {
        getDialogHandler().initDialogs();
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
        AppSessionStore.avatarCache.put(-2L, "resource:///avatar_tnnguoila.png");
        AppSessionStore.avatarCache.put(-3L, "resource:///ic_ketnoi_request.png");
        Session2.getInstance().addListener(this);
        ConnectionManager.getInstance().addListener(this.connectionListener);
        SoundNotifier.getInstance();
    }

    /**
     * The Hashtable works as a set, keyed by listener. A null is skipped, since Hashtable rejects
     * null keys.
     */
    public final void registerListener(SelectListener listener) {
        if (listener != null) {
            this.listeners.put(listener, this.listenerToken);
        }
    }

    /**
     * Lazily created; the constructor loads the stored session and opens the database, so the
     * first call does that I/O.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    private void clearPanels() {
        this.splashPanel = null;
        this.loginFlowPanel = null;
        this.inviteScreen = null;
        this.profileEditPanel = null;
        this.importPanel = null;
        this.stickerPanel = null;
        this.accountPanel = null;
        this.helpPanel = null;
        this.loginPanel = null;
        this.loadingPanel = null;
        this.gamePanel = null;
        this.imagePanel = null;
        this.groupPanel = null;
        this.chatPanel = null;
        this.historyPanel = null;
        this.inboxPanel = null;
        this.profilePanel = null;
        this.blockListPanel = null;
        this.aboutPanel = null;
        this.contactPanel = null;
        this.roomPanel = null;
        this.mainMenuPanel = null;
        this.friendListPanel = null;
        this.searchPanel = null;
        this.messagePanel = null;
        this.settingsPanel = null;
        this.notifPanel = null;
        // Of all the panels, only the call panel is released explicitly before its reference is
        // dropped.
        if (this.callPanel != null) {
            this.callPanel.release();
        }
        this.callPanel = null;
        this.roomChatPanel = null;
        this.chatRoomPanel = null;
        this.contactDetailPanel = null;
        this.streamPanel = null;
        this.reportPanel = null;
        FriendCacheManager.getInstance().releaseUnused();
    }

    public static DialogHandler getDialogHandler() {
        if (dialogHandler == null) {
            dialogHandler = new DialogManager();
        }
        return dialogHandler;
    }

    /**
     * Null is rejected so getDialogHandler can never return null after this call.
     */
    public static void setDialogHandler(DialogHandler handler) {
        if (handler == null) {
            throw new NullPointerException();
        }
        dialogHandler = handler;
    }

    public final void stopSession() {
        new StringBuffer().append("> Stop Session ").append(TimeUtils.format(System.currentTimeMillis(), "dd-HH:mm:ss")).toString();
        SocketWorker.getInstance().stop();
        UploadClient.getInstance().disconnect();
        // The timers are nulled so that the next startSession or startSyncTimer creates fresh
        // ones; a cancelled Timer cannot be reused.
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
        if (this.syncTimer != null) {
            this.syncTimer.cancel();
            this.syncTimer = null;
        }
    }

    private void startSyncTimer() {
        IdleTimerTask task = new IdleTimerTask(this);
        // A repeated call while the timer exists schedules nothing. The new task is simply
        // discarded.
        if (this.syncTimer == null) {
            this.syncTimer = new Timer();
            this.syncTimer.schedule(task, 0L, 3000L);
        }
    }

    public final void startSession() {
        this.registerListener(SocketWorker.getInstance());
        SocketWorker.getInstance().setListener(this);
        SocketWorker.getInstance().start();
        UploadClient.getInstance().start();
        MainTimerTask task = new MainTimerTask(this);
        // Calling this again while running keeps the existing timer, so ticks are never doubled.
        if (this.pollTimer == null) {
            this.pollTimer = new Timer();
            this.pollTimer.schedule(task, 0L, 3000L);
        }
    }

    public final void joinChannel() {
        // The active flag is set before the request goes out, so timer ticks see the session as
        // active right away.
        this.sessionActive = true;
        NetworkSender.getInstance().send(NetRequest.sessionRequest(this.connectionListener));
    }

    /**
     * The flag is set even when the submit is skipped. While it stays true, later calls send
     * nothing, until a failure handler clears it.
     */
    public static void submitContacts(byte[] data) {
        if (!AppSessionStore.isAutoDownload) {
            new StringBuffer().append("=================== ContactSubmitPhones Start: ").append(data.length).toString();
            ContactSubmitRequest request = new ContactSubmitRequest(data, getInstance());
            RequestDispatcher.getInstance().dispatch(request);
        }
        AppSessionStore.isAutoDownload = true;
    }

    public final void sendContactRequest(String token) {
        SubmitTokenRequest request = new SubmitTokenRequest(token, 1, this);
        RequestDispatcher.getInstance().dispatch(request);
        // Marked as background sync when sent. onStart and onFailure reset it from the request's
        // silent flag.
        AppSessionStore.isBackgroundSync = true;
    }

    public final void requestFriendList() {
        SubmitTokenRequest request = new SubmitTokenRequest("", 2, this);
        RequestDispatcher.getInstance().dispatch(request);
    }

    public final void login(boolean forceRequest) {
        if (!forceRequest) {
            SocketWorker.getInstance();
            if (!SocketWorker.isHostListEmpty()) {
                UploadClient.getInstance();
                if (!UploadClient.isEndpointListEmpty()) {
                    this.startSession();
                    long now;
                    long elapsed;
                    // A session is started whenever host and endpoint lists are known. The sync
                    // timer is also started when the token age exceeds 172800 TimeUtils.now()
                    // units, or is negative because the clock went backwards.
                    if ((elapsed = (now = TimeUtils.now()) - AppSessionStore.tokenExpiry) > 172800L || elapsed < 0L) {
                        AppSessionStore.isUiReady = false;
                        // A negative start adds time: it takes two 3000 ms advances just to return
                        // to zero.
                        this.retryWaitMs = -5000;
                        this.startSyncTimer();
                    }
                    return;
                }
            }
        }
        // Reached on forceRequest, or when either host list is empty; a fresh login request is
        // sent instead of reusing the stored session.
        LoginRequest request = new LoginRequest(AppSessionStore.phoneNumber, AppSessionStore.accessToken, this);
        RequestDispatcher.getInstance().dispatch(request);
    }

    public final void showConnectError() {
        // Room state is flushed before the panel closes, so it is saved before the chat screen
        // replaces it.
        if (this.chatRoomPanel != null) {
            ChatRoomState.flushState();
            this.chatRoomPanel.close();
        }
        AudioRecorder.resetInstance();
        if (this.callPanel != null) {
            this.callPanel.release();
        }
        Bundle bundle;
        (bundle = new Bundle()).setType(16);
        bundle.setSubType(0);
        bundle.put("msg", StringTable.getString(246));
        getInstance().openChat(bundle);
        AppActions.initialize();
    }

    public final void showSessionConflict() {
        if (this.chatRoomPanel != null) {
            ChatRoomState.flushState();
            this.chatRoomPanel.close();
        }
        AudioRecorder.resetInstance();
        if (this.callPanel != null) {
            this.callPanel.release();
        }
        Bundle bundle;
        (bundle = new Bundle()).setType(16);
        bundle.setSubType(0);
        bundle.put("msg", StringTable.getString(353));
        // The old user id travels with the message so the next screen can tell which account lost
        // its session.
        bundle.put("oldId", new Long(AppSessionStore.myUserId));
        getInstance().openChat(bundle);
        AppActions.initialize();
    }

    public final void showServerMaintenance() {
        if (this.chatRoomPanel != null) {
            ChatRoomState.flushState();
            this.chatRoomPanel.close();
        }
        AudioRecorder.resetInstance();
        if (this.callPanel != null) {
            this.callPanel.release();
        }
        Bundle bundle;
        (bundle = new Bundle()).setType(16);
        bundle.setSubType(0);
        bundle.put("msg", StringTable.getString(478));
        getInstance().openChat(bundle);
        AppActions.initialize();
    }

    public final void onStart(NetTask task) {
        try {
            if (task instanceof LoginRequest) {
                AppSessionStore.isUiReady = true;
                // A successful login cancels the retry timer started on failure, so no further
                // login attempts are scheduled.
                if (this.syncTimer != null) {
                    this.syncTimer.cancel();
                    this.syncTimer = null;
                }
                LoginRequest login;
                AppSessionStore.myUserId = (login = (LoginRequest) task).getUserId();
                AppSessionStore.loginTime = login.getLoginTime();
                // The message counter only moves forward. An older login time never lowers it.
                if (login.getLoginTime() > AppSessionStore.messageCounter) {
                    AppSessionStore.messageCounter = login.getLoginTime();
                }
                AppSessionStore.tokenExpiry = TimeUtils.now();
                AppSessionStore.userName = login.getSessionKey();
                // This checks the previous value of isVerified, before it is overwritten below, so
                // a session is only started here for accounts not yet marked verified.
                if (!AppSessionStore.isVerified) {
                    getInstance().startSession();
                }
                AppSessionStore.isVerified = login.isNewAccount();
                AppSessionStore.saveUserInfo();
                AppSessionStore.isAutoUpdate = true;
                FriendCacheManager.getInstance().refreshTalkNames();
            } else if (task instanceof ContactSubmitRequest) {
                AppSessionStore.isAutoDownload = true;
                AppSessionStore.deviceId = "";
                AppSessionStore.settingsVersion = System.currentTimeMillis();
                AppSessionStore.saveSettings();
                FriendCacheManager.getInstance().clearRawData();
                if (!FriendCacheManager.getInstance().isTalkEmpty()) {
                    FriendCacheManager.getInstance().requestFriendListAsync(false);
                }
            } else if (task instanceof SubmitTokenRequest) {
                SubmitTokenRequest tokenRequest;
                if ((tokenRequest = (SubmitTokenRequest) task).isSilent()) {
                    AppSessionStore.isBackgroundSync = true;
                } else {
                    AppSessionStore.isBackgroundSync = false;
                }
            }
        } catch (Exception e) {
        }
    }

    public final void onSuccess(NetTask task) {}

    public final void onFailure(NetTask task) {
        try {
            if (task instanceof LoginRequest) {
                int errorCode;
                // Login error handling: 2020 shows the session-conflict screen; 2001, 2003, 2004
                // and 2007 show the connect error; 2026 shows maintenance; -606 and any other code
                // fall back to the sync timer for a later retry.
                if ((errorCode = ((LoginRequest) task).getErrorCode()) == 2020) {
                    this.showSessionConflict();
                } else if (errorCode == -606) {
                    // The -606 alert is shown at most twice per instance, because errorAlertsLeft
                    // starts at 2 and is never raised again.
                    if (this.errorAlertsLeft > 0) {
                        getDialogHandler().showAlert(StringTable.getString(86), StringTable.getString(38), AlertType.ERROR, null);
                        this.errorAlertsLeft--;
                        this.retryWaitMs = 0;
                    }
                    AppSessionStore.isUiReady = false;
                    getInstance().startSyncTimer();
                } else if (errorCode != 2003 && errorCode != 2001 && errorCode != 2004 && errorCode != 2007) {
                    if (errorCode == 2026) {
                        this.showServerMaintenance();
                    } else {
                        AppSessionStore.isUiReady = false;
                        getInstance().startSyncTimer();
                    }
                } else {
                    this.showConnectError();
                }
            } else if (task instanceof ContactSubmitRequest) {
                int errorCode;
                // Error 21 is handled like a successful submit: the settings version is stamped,
                // and auto-download stays on so no resubmit is triggered.
                if ((errorCode = task.getErrorCode()) == 21) {
                    FriendCacheManager.getInstance().clearRawData();
                    AppSessionStore.isAutoDownload = true;
                    if (this.friendListPanel != null) {
                        this.friendListPanel.refreshInput();
                    }
                    AppSessionStore.settingsVersion = System.currentTimeMillis();
                    AppSessionStore.saveSettings();
                } else {
                    // Clearing the version and the auto-download flag lets submitContacts send
                    // again on the next attempt.
                    AppSessionStore.isAutoDownload = false;
                    AppSessionStore.settingsVersion = 0L;
                    AppSessionStore.saveSettings();
                    // The failure count cycles 0..4; the fifth consecutive failure wraps it to 0
                    // again.
                    if (this.contactSubmitFailures < 4) {
                        this.contactSubmitFailures++;
                    } else {
                        this.contactSubmitFailures = 0;
                    }
                    new StringBuffer().append("=================== ContactSubmitPhones Fail: ").append(this.contactSubmitFailures)
                            .append(" - error code: ").append(errorCode).toString();
                    // Backoff grows by 5000 ms per failure from the 10000 ms base. One failure
                    // gives 15000 and four give 30000; after a wrap it is back to 10000.
                    this.syncBackoffMs = this.baseSyncDelayMs + 5000 * this.contactSubmitFailures;
                }
                if (!FriendCacheManager.getInstance().isTalkEmpty()) {
                    FriendCacheManager.getInstance().requestFriendListAsync(false);
                }
            } else {
                SubmitTokenRequest tokenRequest;
                if (task instanceof SubmitTokenRequest && (tokenRequest = (SubmitTokenRequest) task).isSilent()) {
                    AppSessionStore.isBackgroundSync = false;
                }
            }
        } catch (Exception e) {
        }
    }

    public final void refreshMenu() {
        if (this.mainMenuPanel != null) {
            this.mainMenuPanel.reloadMenu();
        }
    }

    public final void handleEvents(Vector events) {
        if (events != null && events.size() > 0) {
            int changed = 0;
            int previousCounter = AppSessionStore.retryDelay;
            Vector contacts = new Vector();
            for (int index = 0; index < events.size(); index++) {
                SessionEvent event;
                if ((event = (SessionEvent) events.elementAt(index)) != null) {
                    int type;
                    // Event types: 1 and 2 bump the stored counter; 3 and 11 are ignored; 10
                    // carries a contact; 12 requests the friend list; 13 carries a chat message.
                    // Other types do nothing.
                    if ((type = event.getType()) != 1 && type != 2) {
                        if (type != 3 && type != 11) {
                            if (type == 10) {
                                PhoneNumber contact;
                                if ((contact = (PhoneNumber) event.getPayload()) != null) {
                                    contacts.addElement(contact);
                                }
                            } else if (type == 12) {
                                FriendCacheManager.getInstance().requestFriendListAsync(true);
                            } else {
                                ChatMessageItem item;
                                if (type == 13 && (item = (ChatMessageItem) event.getPayload()) != null) {
                                    long time = TimeUtils.normalize(item.getTimestamp());
                                    FriendCacheManager.getInstance().updateTalkTime(item.getPeerId(), time);
                                    FriendCacheManager.getInstance().recountMessages();
                                    changed = 1;
                                }
                            }
                        }
                    } else {
                        AppSessionStore.retryDelay++;
                    }
                }
            }
            // User info is saved once per batch, and only if at least one type 1 or 2 event
            // arrived.
            if (AppSessionStore.retryDelay > previousCounter) {
                AppSessionStore.saveUserInfo();
                changed = 1;
            }
            if (contacts.size() > 0) {
                // The in-flight flag is raised once; further contact batches skip the busy and
                // settings update until the flag is cleared elsewhere.
                if (!this.contactSyncInFlight) {
                    this.contactSyncInFlight = true;
                    FriendCacheManager.getInstance().setBusy(true);
                    AppSessionStore.isNotifyOn = false;
                    AppSessionStore.saveSettings();
                }
                this.roomRetryCount = 0;
                int currentChatChanged = 0;
                long chatId;
                // When no chat is open, the previous chat id is used, so a contact update still
                // refreshes the screen just left.
                if ((chatId = AppSessionStore.getCurrentChatId()) == 0L) {
                    chatId = AppSessionStore.getPrevChatId();
                }
                for (int index = 0; index < contacts.size(); index++) {
                    PhoneNumber contact;
                    long id = (contact = (PhoneNumber) contacts.elementAt(index)).getId();
                    FriendCacheManager.getInstance().addContact(contact);
                    if (id == chatId) {
                        currentChatChanged = 1;
                    }
                    if (FriendCacheManager.getInstance().removeDraftEntry(id)) {
                        NoticeStore.getInstance().remove(id);
                    }
                }
                changed = 1;
                if (currentChatChanged != 0) {
                    if (this.roomChatPanel != null) {
                        this.roomChatPanel.refresh();
                    } else if (this.chatRoomPanel != null) {
                        this.chatRoomPanel.refreshFriendState();
                    }
                }
            }
            // Only the first non-null panel in this order is refreshed. Normally only one panel is
            // set, because every open call clears the rest first.
            if (changed != 0) {
                if (this.mainMenuPanel != null) {
                    this.mainMenuPanel.refreshList();
                    return;
                }
                if (this.searchPanel != null) {
                    this.searchPanel.refreshView();
                    return;
                }
                if (this.importPanel != null) {
                    this.importPanel.refresh();
                    return;
                }
                if (this.friendListPanel != null) {
                    this.friendListPanel.refreshInput();
                    return;
                }
                if (this.chatRoomPanel != null) {
                    this.chatRoomPanel.refreshMainPanel();
                }
            }
        }
    }

    public final void refreshChatPanel() {
        if (this.mainMenuPanel != null) {
            this.mainMenuPanel.refreshList();
            return;
        }
        if (this.chatRoomPanel != null) {
            this.chatRoomPanel.refreshMainPanel();
        }
    }

    public final synchronized void onRoomMessages(ObjectList messages) {
        new StringBuffer().append("==== Notifi Room Mess: ").append(messages.size()).toString();
        int count = messages.size();
        for (int index = 0; index < count; index++) {
            ChatMessage message;
            long senderId = (message = (ChatMessage) messages.elementAt(index)).getOwnId();
            long roomId = message.getTargetId();
            String text = message.getLayoutText();
            new StringBuffer().append("==== Room Mess senderId: ").append(senderId).toString();
            new StringBuffer().append("==== Room Mess roomId: ").append(roomId).toString();
            new StringBuffer().append("==== Room Mess current room: ").append(AppSessionStore.getSecondaryChatId()).toString();
            new StringBuffer().append("==== Room Mess current chat: ").append(AppSessionStore.getCurrentChatId()).toString();
            // Own messages are only used to raise the -213 alert for the current secondary room.
            // Nothing is stored for them.
            if (senderId == AppSessionStore.myUserId) {
                long currentRoom;
                if ((currentRoom = AppSessionStore.getSecondaryChatId()) == roomId && message.getType() == -213) {
                    String alertText = new StringBuffer().append(StringTable.getString(357)).append(AppSessionStore.getSecondaryChatTitle()).toString();
                    if (!message.getLayoutText().equals("")) {
                        alertText = new StringBuffer().append(alertText).append(StringTable.getString(358)).append(message.getLayoutText()).toString();
                    }
                    getDialogHandler().showAlert(StringTable.getString(180), alertText, AlertType.INFO, new RoomAlertCallback(this, currentRoom, roomId));
                }
            } else if (AppSessionStore.getSecondaryChatId() == roomId) {
                // Outside the own-message branch, -213 is treated as -212, which is then stored
                // only when hasUnread is set, like -211.
                if (message.getType() == -213) {
                    message.setType(-212);
                }
                if (message.getType() != -212 && message.getType() != -211 || AppSessionStore.hasUnread) {
                    String title = AppSessionStore.getSecondaryChatTitle();
                    ChatManager record;
                    if ((record = ChatManager2.getInstance().getOrCreateRecord(AppSessionStore.getSecondaryChat())) != null) {
                        if (ChatRoomScreen.isReceiveEnabled()) {
                            record.addMessage(message);
                        }
                        if (this.chatRoomPanel != null && ChatRoomScreen.isReceiveEnabled()) {
                            this.chatRoomPanel.playPreviousMessage();
                        }
                        // The talk summary is updated only for normal messages, not for -211 or
                        // -212.
                        if (message.getType() != -211 && message.getType() != -212) {
                            RequestPacket talk;
                            (talk = new RequestPacket()).setRoomId(roomId);
                            talk.setTitle(title);
                            if (text != null && text.length() > 0) {
                                talk.setLastMessage(ChatMessage.codeToText(message.getType(), text), message.getId());
                            } else {
                                talk.setLastMessage(ChatMessage.codeToText(message.getType(), ""), message.getId());
                            }
                            talk.setLastTime(message.getTimestamp());
                            FriendCacheManager.getInstance().saveTalk(talk);
                        }
                    }
                }
            } else {
                // Messages for a room that is neither the secondary room nor a recent temp chat
                // (synced within 120000 ms) cause a leave request. The method then returns, so the
                // rest of the batch is not processed.
                if (AppSessionStore.getTempChatId() != roomId || System.currentTimeMillis() - AppSessionStore.lastSyncTime > 120000L) {
                    long now = System.currentTimeMillis();
                    if (AppSessionStore.getTempChatId() == roomId) {
                        AppSessionStore.setTempChat(null);
                    }
                    // Leave requests are throttled to one per 20000 ms, however many messages
                    // arrive.
                    if (now - this.lastLeaveNotifyTime > 20000L) {
                        new StringBuffer().append("=========== Leave Room: ")
                                .append(TimeUtils.format(now, "HH:mm:ss")).toString();
                        NetworkSender.getInstance().send(NetRequest.leaveRequest(roomId, null));
                        this.lastLeaveNotifyTime = now;
                    }
                    return;
                }
                if (message.getType() == -213) {
                    message.setType(-212);
                }
                ChatManager record;
                if ((message.getType() != -212 && message.getType() != -211 || AppSessionStore.hasUnread)
                        && (record = ChatManager2.getInstance().getOrCreateRecord(AppSessionStore.getTempChat())) != null) {
                    if (ChatRoomScreen.isReceiveEnabled()) {
                        record.addMessage(message);
                    }
                    if (this.chatRoomPanel != null && ChatRoomScreen.isReceiveEnabled()) {
                        this.chatRoomPanel.playPreviousMessage();
                    }
                }
            }
        }
    }

    public final synchronized void onNewMessages(ObjectList messages) {
        int count = messages.size();
        for (int index = 0; index < count; index++) {
            ChatMessage message;
            String text = (message = (ChatMessage) messages.elementAt(index)).getLayoutText();
            long senderId;
            if ((senderId = message.getOwnId()) != AppSessionStore.myUserId) {
                PhoneNumber friend;
                if ((friend = FriendCacheManager.getInstance().getFriendById(senderId)) != null && friend.getNumber() == 0L) {
                    friend.setDisplayName(message.getSender());
                }
                RequestPacket talk;
                (talk = new RequestPacket()).setRoomId(senderId);
                new StringBuffer().append("======================== New Id: ").append(senderId).append(" ")
                        .append(AppSessionStore.getAvatarUrl(senderId)).toString();
                talk.setTitle(message.getSender());
                if (text != null && !text.equals("")) {
                    talk.setLastMessage(ChatMessage.codeToText(message.getType(), text), message.getId());
                } else {
                    talk.setLastMessage(ChatMessage.codeToText(message.getType(), ""), message.getId());
                }
                talk.setLastTime(message.getTimestamp());
                // The unread count grows only while that chat is not open. An open chat leaves it
                // at the packet default.
                if (AppSessionStore.getCurrentChatId() != senderId) {
                    RequestPacket previous;
                    if ((previous = FriendCacheManager.getInstance().getMessage(senderId)) != null) {
                        int unread = previous.getUnreadCount();
                        unread++;
                        talk.setUnreadCount(unread);
                    } else {
                        talk.setUnreadCount(1);
                    }
                }
                FriendCacheManager.getInstance().saveTalk(talk);
                ChatManager record;
                if ((record = ChatManager2.getInstance().getOrCreateRecordFor(talk)) != null) {
                    long now;
                    // An alert is due when more than 15000 ms have passed since the last one, or
                    // when the clock went backwards.
                    boolean alertDue = (now = System.currentTimeMillis()) - AppSessionStore.lastPlayTime > 15000L
                            || now - AppSessionStore.lastPlayTime < 0L;
                    if (AppSessionStore.getCurrentChatId() == senderId) {
                        record.addMessage(message);
                        if (this.chatRoomPanel != null) {
                            this.chatRoomPanel.playPreviousMessage();
                        }
                        if (AppSessionStore.alertInActiveChat) {
                            playAlert(alertDue, now);
                        }
                    } else {
                        // Messages for chats that are not open are saved rather than added to the
                        // live record.
                        record.saveMessage(message);
                        playAlert(alertDue, now);
                    }
                    // The title cache entry is set to null to mark a profile request as sent, so
                    // each unknown sender is subscribed to only once.
                    if (!AppSessionStore.avatarCache.containsKey(senderId) && !AppSessionStore.titleCache.containsKey(senderId)) {
                        NetRequest request = NetRequest.subscribeTo(senderId, this.updateListener);
                        NetworkSender.getInstance().send(request);
                        AppSessionStore.titleCache.put(senderId, null);
                    }
                }
            }
        }
        FriendCacheManager.getInstance().recountMessages();
        FriendCacheManager.getInstance().flushQueues();
        // Only one panel is refreshed, checked in this order.
        if (this.importPanel != null) {
            this.importPanel.addListener();
            return;
        }
        if (this.mainMenuPanel != null) {
            this.mainMenuPanel.refreshList();
            return;
        }
        if (this.chatRoomPanel != null) {
            this.chatRoomPanel.refreshMainPanel();
        }
    }

    /**
     * Either flag on its own triggers its action and restamps lastPlayTime. With both on, the time
     * is written twice with the same value.
     */
    private static void playAlert(boolean alertDue, long now) {
        if (AppSessionStore.vibrateOn && alertDue) {
            SoundNotifier.getInstance().playSound();
            AppSessionStore.lastPlayTime = now;
        }
        if (AppSessionStore.soundOn && alertDue) {
            Session.getInstance().vibrate(300);
            AppSessionStore.lastPlayTime = now;
        }
    }

    public final void startWorker() {
        Thread worker;
        (worker = new SessionWorkerThread(this)).setPriority(1);
        worker.start();
    }

    public static void restoreBackup(boolean resetState) {
        if (resetState) {
            AppSessionStore.settingsVersion = 0L;
            AppSessionStore.isAutoDownload = false;
            AppSessionStore.saveSettings();
        }
        LongHashtable contacts = null;
        int failed = 0;
        try {
            // The loader runs once. Later calls return without work while it is done or still
            // loading.
            if (ContactLoader.isDone()) {
                return;
            }
            if (ContactLoader.isLoading()) {
                return;
            }
            contacts = ContactLoader.loadContacts();
        } catch (SecurityException e) {
            failed = 1;
        } catch (Exception e) {
            failed = 1;
        }
        if (contacts != null && failed == 0) {
            FriendCacheManager.getInstance().replaceContacts(contacts);
            ContactLoader.markDone();
            FriendCacheManager.getInstance().savePhoneBook();
        }
        // Any failure, including a denied permission, asks for a reload instead of keeping a
        // partial table.
        if (failed != 0) {
            FriendCacheManager.getInstance().requestReload(true);
        }
    }

    // Returns the position in the sorted range [low, high] where the value keeps the order.
    private static int binarySearchInsert(Vector sorted, int low, int high, String value) {
        // The value goes before the first element it is less than or equal to. For ["a","c","e"]
        // and "d" the result is 2; for "f" it is 3. The result is -1 only when low > high on
        // entry, which callers avoid by seeding the vector with one element.
        while (low <= high) {
            if (high == low) {
                if (value.compareTo((String) sorted.elementAt(low)) <= 0) {
                    return low;
                }
                return low + 1;
            }
            // Two-element ranges are settled directly. Without this, middle would equal low and
            // "high = middle" could loop forever.
            if (high - low <= 1) {
                if (value.compareTo((String) sorted.elementAt(low)) <= 0) {
                    return low;
                }
                if (value.compareTo((String) sorted.elementAt(high)) <= 0) {
                    return high;
                }
                return high + 1;
            }
            int middle = (low + high) / 2;
            int comparison;
            if ((comparison = value.compareTo((String) sorted.elementAt(middle))) < 0) {
                high = middle;
                continue;
            }
            // An equal value returns middle + 1, so a duplicate lands after the matching entry.
            if (comparison <= 0) {
                return middle + 1;
            }
            low = middle + 1;
        }
        return -1;
    }

    private static String escapeJson(String value) {
        StringBuffer escaped = new StringBuffer();
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            // Only quote, backslash and characters below 0x20 are escaped; everything else,
            // including non-ASCII, is written as is and later encoded as UTF-8.
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                String hex = Integer.toHexString(c);
                escaped.append("\\u00");
                if (hex.length() < 2) {
                    escaped.append('0');
                }
                escaped.append(hex);
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Builds the gzip-style compressed JSON array [{"phone":"+<number>","name":"<name>"},...] from
     * the friend name table, with entries sorted as strings. Returns null if any exception or an
     * OutOfMemoryError occurs while writing. The busy flag is set for the whole build.
     */
    private byte[] buildContactsJson(boolean full) {
        TimingLog.startTimer();
        byte[] result = null;
        FriendCacheManager.getInstance().setBusy(true);
        LongHashtable names = FriendCacheManager.getInstance().getNameTable();
        LongHashtable table = names;
        // The name table stays locked while keys are sorted and every entry is serialised, so
        // other users of it wait until the compressed bytes are complete.
        synchronized (names) {
            Vector phones = new Vector();
            if (table.size() > 0) {
                HashtableEnumerator keys;
                phones.addElement(Long.toString((keys = table.keys()).nextHash()));
                while (keys.hasMoreElements()) {
                    String phone = Long.toString(keys.nextHash());
                    // Insertion keeps the list ordered lexicographically as strings, not
                    // numerically. For example "100" sorts before "99". The first key was added
                    // above, so the range passed here is never empty.
                    phones.insertElementAt(phone, binarySearchInsert(phones, 0, phones.size() - 1, phone));
                }
            }
            ByteArrayOutputStream chunk = null;
            DataOutputStream out = null;
            ByteArrayOutputStream compressed = null;
            CompressingOutputStream compressor = null;
            try {
                chunk = new ByteArrayOutputStream();
                out = new DataOutputStream(chunk);
                compressed = new ByteArrayOutputStream();
                compressor = new CompressingOutputStream(compressed);
                out.write("[".getBytes("UTF-8"));
                StringBuffer buffer = new StringBuffer();
                for (int index = 0; index < phones.size(); index++) {
                    String phone;
                    if ((phone = (String) phones.elementAt(index)) != null) {
                        buffer.delete(0, buffer.length());
                        buffer.append("{\"phone\":\"+");
                        buffer.append(phone);
                        buffer.append("\",\"name\":\"");
                        // String.valueOf turns a missing name into the text "null" rather than
                        // throwing.
                        buffer.append(escapeJson(String.valueOf(table.get(Long.parseLong(phone)))));
                        buffer.append("\"}");
                        out.write(buffer.toString().getBytes("UTF-8"));
                        // A comma follows every entry except the last index, which keeps the array
                        // valid JSON.
                        if (index != phones.size() - 1) {
                            out.write(",".getBytes("UTF-8"));
                        }
                    }
                    // Compress in 5 KB chunks to keep memory use low.
                    if (chunk.size() >= 5120) {
                        // Only whole chunks of 5120 bytes or more reach the compressor, so the
                        // uncompressed JSON is never held in full. A single entry can push the
                        // chunk a little past 5120 before it is flushed.
                        compressor.write(chunk.toByteArray());
                        chunk.reset();
                        compressor.flush();
                    }
                }
                out.write("]".getBytes("UTF-8"));
                if (chunk.size() > 0) {
                    compressor.write(chunk.toByteArray());
                    chunk.reset();
                    compressor.flush();
                }
                // finish() must run before toByteArray(), or the compressed output would lack its
                // trailer.
                compressor.finish();
                result = compressed.toByteArray();
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            } finally {
                if (compressor != null) {
                    try {
                        compressor.close();
                    } catch (IOException e) {
                    }
                }
                if (compressed != null) {
                    try {
                        compressed.close();
                    } catch (IOException e) {
                    }
                }
                FileUtils.closeOutputStream(out);
                FileUtils.closeOutputStream(chunk);
            }
        }
        // Runs after the lock is released, and even when the result is null, so the busy flag
        // never stays set after a failed build.
        FriendCacheManager.getInstance().setBusy(false);
        return result;
    }

    public final void uploadContacts() {
        byte[] data;
        if ((data = this.buildContactsJson(true)) == null) {
            return;
        }
        String digest = Permissions.digest(data);
        new StringBuffer().append("========== Md5 phone: ").append(digest).toString();
        new StringBuffer().append("========== Md5 save: ").append(AppSessionStore.deviceId).toString();
        // The digest of the new upload is compared with the stored one; identical contacts are not
        // resent, and only the version time is refreshed.
        if (!digest.equals(AppSessionStore.deviceId)) {
            // Without auto-update the data is only stored, and submission waits for a later step.
            if (AppSessionStore.isAutoUpdate) {
                submitContacts(data);
            } else {
                FriendCacheManager.getInstance().storeContactData(data);
            }
        } else {
            AppSessionStore.settingsVersion = System.currentTimeMillis();
            AppSessionStore.saveSettings();
            if (!FriendCacheManager.getInstance().isTalkEmpty()) {
                FriendCacheManager.getInstance().requestFriendListAsync(false);
            }
        }
        FriendCacheManager.getInstance().refreshNames();
    }

    public final void dispatchBack() {
        Bundle bundle;
        // An empty stack clears it. Types 1 and 16 both open the chat screen. 1000 opens the
        // inbox, 35 the loading screen, and any other unknown type does nothing.
        if ((bundle = ScreenStack.pop()) != null) {
            new StringBuffer().append(" Back: ").append(bundle.getType()).toString();
            int type;
            if ((type = bundle.getType()) == 9) {
                this.openImport(bundle);
            } else if (type == 10) {
                this.openHomeMenu(bundle);
            } else if (type == 2) {
                this.openFriendList(bundle);
            } else if (type == 7) {
                this.openSearch(bundle);
            } else if (type == 8) {
                this.openMainMenu(bundle);
            } else if (type == 13) {
                this.openRoom(bundle);
            } else if (type == 3) {
                this.openChatRoom(bundle);
            } else if (type == 14) {
                this.openNotifications(bundle);
            } else if (type == 1) {
                this.openChat(bundle);
            } else if (type == 16) {
                this.openChat(bundle);
            } else if (type == 17) {
                this.openStream(bundle);
            } else if (type == 18) {
                this.openReport(bundle);
            } else if (type == 6) {
                this.openRoomChat(bundle);
            } else if (type == 20) {
                this.openMessages(bundle);
            } else if (type == 22) {
                this.openSettingsMenu(bundle);
            } else if (type == 24) {
                this.openProfile(bundle);
            } else if (type == 25) {
                this.openContactDetail(bundle);
            } else if (type == 27) {
                this.openGroups(bundle);
            } else if (type == 28) {
                this.openHistory(bundle);
            } else if (type == 29) {
                this.openAbout(bundle);
            } else if (type == 30) {
                this.openBlockList(bundle);
            } else if (type == 31) {
                this.openAccount(bundle);
            } else if (type == 33) {
                this.openStickers(bundle);
            } else {
                if (type != 1000) {
                    if (type == 35) {
                        this.openLoading(bundle);
                    }
                    return;
                }
                this.openInbox(bundle);
            }
        } else {
            ScreenStack.clear();
        }
    }

    public final void openLoginFlow(Bundle bundle) {
        this.clearPanels();
        this.loginFlowPanel = new LoginFlowScreen(bundle);
        this.loginFlowPanel.show();
    }

    public final void openLoading(Bundle bundle) {
        this.clearPanels();
        this.loadingPanel = new LoadingScreen();
        this.loadingPanel.show();
    }

    public final void openProfileEdit(Bundle bundle) {
        this.clearPanels();
        this.profileEditPanel = new ProfileEditScreen(bundle);
        this.profileEditPanel.show();
    }

    public final void openStickers(Bundle bundle) {
        this.clearPanels();
        this.stickerPanel = new InviteFriendScreen(bundle);
        this.stickerPanel.show();
    }

    public final void openAccount(Bundle bundle) {
        this.clearPanels();
        this.accountPanel = new FriendInviteScreen(bundle);
        this.accountPanel.show();
    }

    public final void openBlockList(Bundle bundle) {
        this.clearPanels();
        this.blockListPanel = new BlockListScreen(bundle);
        this.blockListPanel.show();
    }

    public final void openImages(Bundle bundle) {
        this.clearPanels();
        this.imagePanel = new StickerCategoryScreen(bundle);
        this.imagePanel.show();
    }

    public final void openAbout(Bundle bundle) {
        this.clearPanels();
        this.aboutPanel = new AboutScreen(bundle);
        this.aboutPanel.show();
    }

    public final void openGroups(Bundle bundle) {
        this.clearPanels();
        this.groupPanel = new NoticeScreen(bundle);
        this.groupPanel.show();
    }

    public final void openContactDetail(Bundle bundle) {
        this.clearPanels();
        this.contactDetailPanel = new PhotoEditScreen(bundle);
        this.contactDetailPanel.show();
    }

    public final void openInbox(Bundle bundle) {
        this.clearPanels();
        this.inboxPanel = new CommentScreen(bundle);
        this.inboxPanel.show();
    }

    public final void openProfile(Bundle bundle) {
        this.clearPanels();
        this.profilePanel = new ProfileTabScreen(bundle);
        this.profilePanel.show();
    }

    public final void openHistory(Bundle bundle) {
        this.clearPanels();
        this.historyPanel = new RoomPanel(bundle);
        this.historyPanel.show();
    }

    public final void openSearch(Bundle bundle) {
        this.clearPanels();
        this.searchPanel = new ProfileScreen(bundle);
        this.searchPanel.show();
    }

    public final void openNotifications(Bundle bundle) {
        this.clearPanels();
        this.notifPanel = new NotificationScreen(bundle);
        this.notifPanel.show();
    }

    public final void openMessages(Bundle bundle) {
        this.clearPanels();
        this.messagePanel = new MessageScreen(bundle);
        this.messagePanel.show();
    }

    public final void openContacts(Bundle bundle) {
        this.clearPanels();
        this.contactPanel = new LoginScreen(bundle);
        this.contactPanel.show();
    }

    private void openChat(Bundle bundle) {
        this.clearPanels();
        this.chatPanel = new ComposeScreen(bundle);
        this.chatPanel.show();
    }

    public final void openRoom(Bundle bundle) {
        this.clearPanels();
        this.roomPanel = new FriendsForm(bundle);
        this.roomPanel.show();
    }

    public final void openSplash(Bundle bundle) {
        this.clearPanels();
        this.splashPanel = new PasswordScreen();
        this.splashPanel.show();
    }

    public final void openLogin() {
        this.clearPanels();
        this.loginPanel = new SplashScreen();
        this.loginPanel.show();
    }

    public final void refreshLogin() {
        if (this.loginPanel != null) {
            this.loginPanel.start2();
        }
    }

    public final void openMainMenu(Bundle bundle) {
        this.clearPanels();
        // The same list form serves three menus, chosen by mode 1, 2 or 3.
        this.mainMenuPanel = new ContactListForm(2);
        this.mainMenuPanel.show();
    }

    public final void openHomeMenu(Bundle bundle) {
        this.clearPanels();
        this.mainMenuPanel = new ContactListForm(1);
        this.mainMenuPanel.show();
    }

    public final void openSettingsMenu(Bundle bundle) {
        this.clearPanels();
        this.mainMenuPanel = new ContactListForm(3);
        this.mainMenuPanel.show();
    }

    public final void openChatAlt(Bundle bundle) {
        this.openChat(bundle);
    }

    public final void openGame(Bundle bundle) {
        this.clearPanels();
        this.gamePanel = new PasswordSetupScreen(bundle);
        this.gamePanel.show();
        // Runs after the new screen is shown, so memory from the cleared panels can be reclaimed.
        System.gc();
    }

    public final void openImport(Bundle bundle) {
        this.clearPanels();
        // Counts are recomputed before the tab screen is built, so it opens with current totals.
        FriendCacheManager.getInstance().recountMessages();
        this.importPanel = new MainTabScreen(bundle);
        this.importPanel.show();
    }

    public final void openFriendList(Bundle bundle) {
        this.clearPanels();
        this.friendListPanel = new FriendListScreen(bundle);
        this.friendListPanel.show();
    }

    public final void openStream(Bundle bundle) {
        this.clearPanels();
        this.streamPanel = new SettingsScreen(bundle);
        this.streamPanel.show();
    }

    public final void openReport(Bundle bundle) {
        this.clearPanels();
        this.reportPanel = new FriendScreen(bundle);
        this.reportPanel.show();
    }

    public final void openHelp() {
        this.clearPanels();
        this.helpPanel = new MainSettingsScreen();
        this.helpPanel.show();
    }

    public final void openSettings() {
        this.clearPanels();
        this.settingsPanel = new PreferencesScreen();
        this.settingsPanel.show();
    }

    public final boolean openChatRoom(Bundle bundle) {
        TalkEntity2 friend;
        // The current screen is kept when the bundle has no friend, a zero id or an empty name.
        // Panels are cleared only once a name is known.
        if (bundle != null && (friend = (TalkEntity2) bundle.get("FRIEND")) != null && friend.getId() != 0L && !friend.getName().equals("")) {
            long id = friend.getId();
            String cachedName;
            String name;
            if (!(cachedName = FriendCacheManager.getInstance().getDisplayName(id)).equals("")) {
                name = cachedName;
            } else {
                name = friend.getName();
            }
            if (name != null && !name.equals("")) {
                // If construction or show throws, panels are already cleared, so false means no
                // screen is set.
                this.clearPanels();
                try {
                    this.chatRoomPanel = new ChatRoomScreen(bundle);
                    this.chatRoomPanel.show();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    public final void openRoomChat(Bundle bundle) {
        this.clearPanels();
        this.roomChatPanel = new FriendScreen2(bundle);
        this.roomChatPanel.show();
    }

    public final void openCall(Bundle bundle) {
        this.clearPanels();
        this.callPanel = new CallScreen(bundle);
        this.callPanel.show();
    }

    public final void requestAuth() {
        AppSessionStore.isSoundOn = true;
        AppInfoTask task = new AppInfoTask(new AppInfoCallback(this));
        RequestDispatcher.getInstance().dispatch(task);
    }

    public final void handleAuthResult(AppInfoTask info, boolean automatic) {
        String url = info.getUrl();
        int version = 0;
        String versionText;
        // An empty or unparsable version counts as 0, which never offers an update.
        if ((versionText = info.getVersion().trim()) != null && !versionText.equals("")) {
            try {
                version = Integer.parseInt(versionText);
            } catch (Exception e) {
            }
        }
        if (version > 11 && url != null) {
            String group = info.getClientGroup();
            boolean forced;
            // An update is offered when the version is above 11. A non-forced tip during automatic
            // checks is shown only when no dialog is on screen.
            if (!(forced = containsPhone(info.getForceVersion(), 11)) && automatic && !getDialogHandler().isScreenFree()) {
                return;
            }
            getDialogHandler().showTip(forced, url, group, new TipCallback(this, url, automatic, info));
            return;
        }
        if (automatic) {
            if (info.getTipCount() > 0) {
                if (!getDialogHandler().isScreenFree()) {
                    return;
                }
                this.showInviteDialog(info.getTipUrl(), info.getTipMessage());
            }
        } else {
            // A manual check with no newer version always reports back to the user.
            getDialogHandler().showAlert(StringTable.getString(180), StringTable.getString(174), AlertType.INFO, null);
        }
    }

    // Checks whether the comma-separated list contains the value 11.
    private static boolean containsPhone(String list, int value) {
        // An empty list gives end 0, so the loop never runs and the result is false. Entries that
        // fail to parse count as -1 and are skipped. For "9, 11,12", the second entry matches
        // after trim.
        int start = 0;
        int comma;
        int end = (comma = list.indexOf(44)) < 0 ? list.length() : comma;
        while (start < end) {
            int parsed;
            try {
                parsed = Integer.parseInt(list.substring(start, end).trim());
            } catch (Exception e) {
                parsed = -1;
            }
            new StringBuffer().append("COMPARE ").append(parsed).append(" ").append(11).toString();
            // The comparison is against the literal 11; the value argument is not read.
            if (parsed == 11) {
                return true;
            }
            start = end + 1;
            if ((end = list.indexOf(44, start)) < 0) {
                end = list.length();
            }
        }
        return false;
    }

    private void showInviteDialog(String url, String message) {
        getDialogHandler().showPopup(url, message, new PopupCallback(this, url));
    }

    public final void subscribeRoomEvents() {
        NetRequest request = NetRequest.subscribeFriends(AppSessionStore.myUserId, new FriendListCallback(this));
        NetworkSender.getInstance().send(request);
        // Marked as subscribed as soon as the request is queued, before any reply.
        AppSessionStore.friendsSubscribed = true;
    }

    public final void confirmLeave() {
        getDialogHandler().showConfirm(StringTable.getString(99), StringTable.getString(23), -1, new ExitPromptCallback(this));
    }

    public final void confirmLogout() {
        getDialogHandler().showConfirm(StringTable.getString(180), StringTable.getString(20), -1, new RebootCallback(this));
    }

    public final void goBack() {
        if (this.mainMenuPanel != null) {
            this.mainMenuPanel.refreshList();
            return;
        }
        if (this.friendListPanel != null) {
            this.friendListPanel.refreshInput();
        }
    }

    public final void refreshChatRoom() {
        if (this.chatRoomPanel != null) {
            this.chatRoomPanel.warnNotLoggedIn();
        }
    }

    public final void showExitPrompt() {
        getDialogHandler().showConfirm(StringTable.getString(180), StringTable.getString(419), 1001, this.confirmListener);
    }

    public static String buildShareText() {
        String prefix;
        if (!AppSessionStore.phoneNumber.equals("")) {
            prefix = new StringBuffer().append("So dien thoai ").append(AppSessionStore.phoneNumber).toString();
        } else {
            prefix = new StringBuffer().append("Ban ").append(AppSessionStore.myUserId).toString();
        }
        return new StringBuffer().append(prefix).append(StringTable.getString(139)).toString();
    }

    public final void openComposer(String content, String phone) {
        Bundle bundle;
        (bundle = new Bundle()).put("phone", phone);
        bundle.put("content", content);
        this.clearPanels();
        this.inviteScreen = new SendSmsScreen(bundle);
        this.inviteScreen.show();
    }

    public final void openWebLink(String url) {
        // Null and empty URLs skip the open attempt and show the info alert instead.
        if (url != null && (url == null || !"".equals(url))) {
            try {
                IconRegistry.openUrl(url);
                return;
            } catch (Exception e) {
                getDialogHandler().showAlert(StringTable.getString(86), StringTable.getString(86), AlertType.ERROR, null);
                return;
            }
        }
        getDialogHandler().showAlert(StringTable.getString(86), "\u0110\u1ecba ch\u1ec9 web kh\u00f4ng h\u1ee3p l\u1ec7.", AlertType.INFO, new OpenLinkCallback(this, url));
    }

    public static void showAlert(String title, String message) {
        getDialogHandler().showClosableNotice(title, message, -1, null);
    }

    public static void dismissDialog() {
        getDialogHandler().closeNotice();
    }

    static int getRetryWaitMs(SessionManager manager) {
        return manager.retryWaitMs;
    }

    /**
     * The value argument is ignored; the field is always set to 0.
     */
    static int resetRetryWait(SessionManager manager, int value) {
        manager.retryWaitMs = 0;
        return 0;
    }

    /**
     * Counters advance in 3000 ms steps to match the 3000 ms period of the poll and sync timers.
     * The value argument is ignored.
     */
    static int advanceRetryWait(SessionManager manager, int value) {
        return manager.retryWaitMs += 3000;
    }

    static Hashtable getListeners(SessionManager manager) {
        return manager.listeners;
    }

    static int getPingTimeoutMs(SessionManager manager) {
        return manager.pingTimeoutMs;
    }

    static int getPingIntervalMs(SessionManager manager) {
        return manager.pingIntervalMs;
    }

    static int resetPingTimeout(SessionManager manager, int value) {
        manager.pingTimeoutMs = 0;
        return 0;
    }

    static int advancePingTimeout(SessionManager manager, int value) {
        return manager.pingTimeoutMs += 3000;
    }

    static boolean isSessionActive(SessionManager manager) {
        return manager.sessionActive;
    }

    static int getSessionTimeoutMs(SessionManager manager) {
        return manager.sessionTimeoutMs;
    }

    static int getRetryDelayMs(SessionManager manager) {
        return manager.retryDelayMs;
    }

    static int resetSessionTimeout(SessionManager manager, int value) {
        manager.sessionTimeoutMs = 0;
        return 0;
    }

    static int advanceSessionTimeout(SessionManager manager, int value) {
        return manager.sessionTimeoutMs += 3000;
    }

    static int getRoomIdleMs(SessionManager manager) {
        return manager.roomIdleMs;
    }

    static int resetRoomIdle(SessionManager manager, int value) {
        manager.roomIdleMs = 0;
        return 0;
    }

    static int advanceRoomIdle(SessionManager manager, int value) {
        return manager.roomIdleMs += 3000;
    }

    static int getSyncIntervalMs(SessionManager manager) {
        return manager.syncIntervalMs;
    }

    static int getSyncBackoffMs(SessionManager manager) {
        return manager.syncBackoffMs;
    }

    static int resetSyncInterval(SessionManager manager, int value) {
        manager.syncIntervalMs = 0;
        return 0;
    }

    static int advanceSyncInterval(SessionManager manager, int value) {
        return manager.syncIntervalMs += 3000;
    }

    static int getRetryStepMs(SessionManager manager) {
        return manager.retryStepMs;
    }

    static int resetRetryStep(SessionManager manager, int value) {
        manager.retryStepMs = 0;
        return 0;
    }

    static int advanceRetryStep(SessionManager manager, int value) {
        return manager.retryStepMs += 3000;
    }

    static int getRoomSwitchCount(SessionManager manager) {
        return manager.roomSwitchCount;
    }

    static int resetRoomSwitchCount(SessionManager manager, int value) {
        manager.roomSwitchCount = 0;
        return 0;
    }

    static int advanceRoomSwitchCount(SessionManager manager, int value) {
        return manager.roomSwitchCount += 3000;
    }

    static int getMessageRetryCount(SessionManager manager) {
        return manager.messageRetryCount;
    }

    static int resetMessageRetryCount(SessionManager manager, int value) {
        manager.messageRetryCount = 0;
        return 0;
    }

    static int advanceMessageRetryCount(SessionManager manager, int value) {
        return manager.messageRetryCount += 3000;
    }

    static int getLastNotifyCount(SessionManager manager) {
        return manager.lastNotifyCount;
    }

    static int resetLastNotifyCount(SessionManager manager, int value) {
        manager.lastNotifyCount = 0;
        return 0;
    }

    static int advanceLastNotifyCount(SessionManager manager, int value) {
        return manager.lastNotifyCount += 3000;
    }

    static boolean isInitialized(SessionManager manager) {
        return manager.initialized;
    }

    static int getPendingAckCount(SessionManager manager) {
        return manager.pendingAckCount;
    }

    static int resetPendingAckCount(SessionManager manager, int value) {
        manager.pendingAckCount = 0;
        return 0;
    }

    // Marks the session as initialized and purges old files at most every 36 hours.
    static void markInitialized(SessionManager manager) {
        // 129600000 ms is 36 hours; 604800000 ms passed to the purge is 7 days. A negative elapsed
        // time, caused by the clock moving back, also forces a cleanup.
        manager.initialized = true;
        long elapsed;
        if ((elapsed = System.currentTimeMillis() - AppSessionStore.lastCleanupTime) > 129600000L || elapsed < 0L) {
            Permissions.purgeOldFiles(AppSessionStore.tempDir, 604800000L, true, false);
            AppSessionStore.lastCleanupTime = System.currentTimeMillis();
            AppSessionStore.saveSettings();
        }
    }

    static int advancePendingAckCount(SessionManager manager, int value) {
        return manager.pendingAckCount += 3000;
    }

    static int getPendingSyncCount(SessionManager manager) {
        return manager.pendingSyncCount;
    }

    static int resetPendingSyncCount(SessionManager manager, int value) {
        manager.pendingSyncCount = 0;
        return 0;
    }

    static int advancePendingSyncCount(SessionManager manager, int value) {
        return manager.pendingSyncCount += 3000;
    }

    static boolean isContactSyncInFlight(SessionManager manager) {
        return manager.contactSyncInFlight;
    }

    static int getRoomRetryCount(SessionManager manager) {
        return manager.roomRetryCount;
    }

    static int getChatPollMs(SessionManager manager) {
        return manager.chatPollMs;
    }

    /**
     * The value argument is ignored; the flag is always cleared.
     */
    static boolean clearContactSyncInFlight(SessionManager manager, boolean value) {
        manager.contactSyncInFlight = false;
        return false;
    }

    static int advanceRoomRetryCount(SessionManager manager, int value) {
        return manager.roomRetryCount += 3000;
    }

    static int getMessageBackoffCount(SessionManager manager) {
        return manager.messageBackoffCount;
    }

    static int resetMessageBackoffCount(SessionManager manager, int value) {
        manager.messageBackoffCount = 0;
        return 0;
    }

    static int advanceMessageBackoffCount(SessionManager manager, int value) {
        return manager.messageBackoffCount += 3000;
    }

    static int getTickCount(SessionManager manager) {
        return manager.tickCount;
    }

    static int getRoomLeaveTimeoutMs(SessionManager manager) {
        return manager.roomLeaveTimeoutMs;
    }

    static int resetTickCount(SessionManager manager, int value) {
        manager.tickCount = 0;
        return 0;
    }

    static int advanceTickCount(SessionManager manager, int value) {
        return manager.tickCount += 3000;
    }

    static boolean clearSessionActive(SessionManager manager, boolean value) {
        manager.sessionActive = false;
        return false;
    }

    static FriendListScreen getFriendListPanel(SessionManager manager) {
        return manager.friendListPanel;
    }

    static ContactListForm getMainMenuPanel(SessionManager manager) {
        return manager.mainMenuPanel;
    }

    static ProfileScreen getSearchPanel(SessionManager manager) {
        return manager.searchPanel;
    }

    static ChatRoomScreen getChatRoomPanel(SessionManager manager) {
        return manager.chatRoomPanel;
    }

    static void showInviteDialogFor(SessionManager manager, String url, String message) {
        manager.showInviteDialog(url, message);
    }

    static void openStickerScreen(SessionManager manager) {
        Bundle bundle;
        (bundle = new Bundle()).setSubType(176);
        getInstance().openStickers(bundle);
    }
}
