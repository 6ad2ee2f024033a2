package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Settings and session state of the main build, held in static fields. Each save method writes
 * its group of fields as record 1 of its own record store, starting with the format marker 1;
 * its load method reads the group back (restoreAccountProfile runs the MIDlet's set, the
 * controller loads the rest), and a group whose store is missing or whose marker differs keeps
 * its current values. Several fields are named after something else than what they hold
 * (soundEnabled: the image-processing service is present, loggingEnabled: touch UI, offlineMode:
 * landscape screen, hasTyping: the phone book was uploaded, phoneModel: that upload's hash); the
 * names are the ones the callers use.
 */
public final class AppData {

    // ── Device and platform (set by the MIDlet) ───────────────────────────────
    public static MIDlet midlet;
    public static int displayWidth;
    public static int displayHeight;
    public static boolean loggingEnabled = false;
    public static boolean offlineMode = false;
    public static boolean soundEnabled = false;
    public static boolean vibrateEnabled = false;
    public static boolean notifyEnabled = false;
    public static boolean smallScreen = false;
    public static boolean isUnsupportedPlatform = false;
    public static boolean isInitialized = false;
    public static boolean isOnlineVisible = false;

    // ── Storage folders ───────────────────────────────────────────────────────
    private static final String APP_FOLDER = "Messenger/";
    private static final String CARD_DIR = System.getProperty("fileconn.dir.memorycard");
    // Media folders go on the memory card when there is one, otherwise under the photos folder.
    public static String storageDir = new StringBuffer()
            .append(CARD_DIR != null ? CARD_DIR : System.getProperty("fileconn.dir.photos"))
            .append(APP_FOLDER).toString();
    // The first place of the data files, which SettingsFileBase then moves to the private folder.
    public static String photosDir = new StringBuffer().append(System.getProperty("fileconn.dir.photos"))
            .append(APP_FOLDER).toString();
    public static String albumDir = storageDir + "album/";
    public static String imageDir = storageDir + "image/";
    public static String cacheDir = storageDir + "image/";
    public static String cacheFileDir = storageDir + "cachefile/";
    public static String audioDir = storageDir + "audio/";
    public static String stickerDir = storageDir + "sticker/";
    // Downloaded files kept for a while; AppController.checkContacts deletes those older than 30 days.
    public static String tempDir = cacheFileDir;
    // The image-processing service writes to "private:/", which is this folder.
    public static String scaledDir = System.getProperty("fileconn.dir.private");

    // ── Account and session (persisted) ───────────────────────────────────────
    public static String sessionKey = "";
    public static String accessToken = "";
    public static String phoneNumber = "";
    public static long currentUserId = 0L;
    public static String displayName = "";
    public static boolean isPremium = false;
    public static boolean showOnline = false;
    public static int contactCount = 0;
    public static long lastLoginTime = 0L;
    public static long lastMessageTime = 0L;
    public static long userTimer = 0L;
    public static long userId = 0L;
    public static String userName = "";
    public static String avatarUrl = "";
    public static String userStatus = "";
    public static String statusCount = "";
    /** Size of the last non-empty result list (ResultCountListener); nothing reads it. */
    public static int resultCount;
    public static String statusDetail = "";
    public static String scoreText = "";
    public static String email = "";
    // The user's own date of birth, as the profile editor last fetched or saved it.
    public static String birthday = "";
    public static String lastPhoneNumber = "";
    public static long loginTime = 0L;
    public static boolean loggedIn = false;
    public static int retryCount = 0;
    public static int syncSeq = 0;
    public static int maxSyncSeq = 0;
    public static int startupCount = 0;
    // Saved with the session group: no phone-book contact arrived yet, and the last cleanups of
    // the cache folder (every 36 h) and of the temporary files (every 14 days).
    public static boolean firstContactSync = true;
    public static long lastCacheCleanTime = 0L;
    public static long lastTempCleanTime = 0L;
    // The phone-book upload (saveContactSync): it went through, the hash of the uploaded list, and
    // when (phoneSettingTime).
    public static boolean hasTyping = false;
    public static String phoneModel = "";

    // ── Account and session (this run only) ───────────────────────────────────
    public static boolean connected = false;
    public static boolean loggingOut = false;
    public static boolean newUser = false;
    public static boolean userInfoLoaded = false;
    public static String clientInfo = "";
    public static String userPhone = "";
    public static String defaultPhone = "";
    public static String profileTitle = "";
    public static String profileInfo = "";
    public static String contactName = "";
    public static String contactPhone = "";
    public static String contactEmail = "";
    public static String contactAddress = "";
    public static String contactStatus = "";
    // Image proxy hosts per size, from the activation reply.
    public static String ziproxy75 = "";
    public static String ziproxy120 = "";
    public static String ziproxy240 = "";
    public static String ziproxy300 = "";
    public static String ziproxy480 = "";
    public static int maxRetries = 0;
    public static long phoneSettingTime = 0L;
    // The time of the last sound or vibration alert; alerts keep a 15 s gap from it.
    public static long lastPingTime = 0L;
    public static long lastSeenTime = 0L;
    // The server's clock and the local clock at the same moment, in seconds; TimeUtils moves
    // times by their difference.
    public static long serverTime = 0L;
    public static long localTime = 0L;
    // The last LoginTask succeeded (false again when it fails or the stored login is too old).
    public static boolean isVisible = false;
    // Set once a login succeeded in this run; until then a phone-book upload is parked.
    public static boolean isInCall = false;
    // The last token submitted was a single-use one.
    public static boolean isBusy = false;
    // The user's own id was asked for (requestConversation).
    public static boolean mediaAutoDownload = false;
    // Messages of the open chat also raise the sound and vibration alert.
    public static boolean compressImages = false;
    // Group join and leave notices (kinds -211, -212) are shown in the chat.
    public static boolean showSystemMessages = false;
    // The server asked for a new password after activation.
    public static boolean mustCreatePassword = false;
    // The account has a password (the activation's answer, or once the password screen created
    // one); kept with the session.
    public static boolean hasPassword = false;
    // The user skipped the forced password prompt; later visits of the password screen create.
    public static boolean passwordPromptSkipped = false;
    // Nearby people: the gender shown (0, 1, or 2 for all; -1 until chosen), the user's own gender
    // as text (the default shows the other one), and whether the list loads without asking.
    public static byte nearbyMode = -1;
    public static String defaultMode = "";
    public static boolean autoLoad = false;
    // Group notices not yet seen; opening the group list clears it.
    public static int groupNotifyCount = 0;
    // Senders whose data is known, and senders asked for (id -> packet id) until the reply.
    public static LongHashMap knownUsers = new LongHashMap();
    public static LongHashMap taskPool = new LongHashMap();

    // ── Chat list state ───────────────────────────────────────────────────────
    public static boolean hasUnread = false;
    public static int unreadCount = 0;
    public static int pendingRequestCount = 0;
    public static int selectedIndex = 0;
    public static int currentChatIndex = 0;
    public static int pendingAlbums = 0;

    // ── Privacy settings (loaded from the server; notifyOnCall marks them loaded) ──
    public static boolean notifyOnCall = false;
    public static boolean notifyOnGroup = false;
    public static boolean muteNotifications = false;
    public static boolean vibrateOnMessage = false;
    public static boolean vibrateOnCall = false;
    public static boolean soundOnMessage = false;
    public static boolean soundOnCall = false;
    public static boolean soundOnGroup = false;
    public static boolean autoSave = true;

    // ── Options ───────────────────────────────────────────────────────────────
    public static boolean soundOn = true;
    public static boolean vibrationOn = true;
    public static boolean notificationsOn = false;
    public static boolean autoConnect = false;
    public static boolean autoScroll = true;
    public static boolean showPreview = true;
    public static String messageTone = "/message.mid";
    public static String beepTone = "/beepsrecord2.mid";
    public static int bufferSize = 80;

    // ── Ids, avatars, duplicates, groups, chats ───────────────────────────────
    private static int idCounter = 1;
    private static LongHashMap avatarUrls = new LongHashMap();
    private static LongHashMap bannerUrls = new LongHashMap();
    // Client message ids already received, oldest first.
    private static LongList duplicates = new LongList();
    private static final int MAX_DUPLICATES = 200;
    private static LongHashMap accountMessages = new LongHashMap();
    private static FriendBase currentChat = null;
    private static FriendBase lastChat = null;
    private static FriendBase pendingChat = null;
    private static FriendBase selectedChat = null;
    // The chat a message query was last answered for (the twin build's "temp chat"): its messages
    // are shown while peerSeenTime is less than 120 s old.
    private static ChatThread peerChat = null;
    public static long peerSeenTime = 0L;

    private AppData() {
    }

    /**
     * Returns the current value, then increments it. Starts at 1 each run; the counter is not
     * persisted.
     */
    public static int nextId() {
        int id = idCounter;
        idCounter = id + 1;
        return id;
    }

    /**
     * The next local message id: userTimer moved one on and returned. userTimer also follows the
     * newest message time, so a new id is above every time seen.
     */
    public static synchronized long incrementUserTimer() {
        return ++userTimer;
    }

    /**
     * Sets the platform flags from the screen size (set by the MIDlet) and microedition.platform:
     * smallScreen when the shorter side is below 240 pixels, isUnsupportedPlatform when the phone
     * is not a Nokia (its camera and file limits are not the Series 40 ones).
     */
    public static void detectPlatform() {
        smallScreen = Math.min(displayWidth, displayHeight) < 240;
        isUnsupportedPlatform = !ByteCodec.getPlatform().startsWith("nokia");
    }

    /** Creates the storage folder and the media folders in it that are missing. */
    public static void initStorageDirs() {
        ByteCodec.ensureDir(storageDir, false);
        ByteCodec.ensureDir(albumDir, false);
        ByteCodec.ensureDir(imageDir, false);
        ByteCodec.ensureDir(cacheFileDir, false);
        ByteCodec.ensureDir(audioDir, false);
        ByteCodec.ensureDir(stickerDir, false);
    }

    public static MIDlet getMidlet() {
        return midlet;
    }

    /** Devices with at most 3 MB of heap, the limit ImageCache also uses. */
    public static boolean isLowMemory() {
        return Runtime.getRuntime().totalMemory() <= 3145728L;
    }

    /** No session credentials are held. */
    public static boolean isGuest() {
        return sessionKey.equals("") || accessToken.equals("");
    }

    public static boolean isOffline() {
        return !loggedIn;
    }

    // ── Avatar URLs ───────────────────────────────────────────────────────────

    public static boolean hasAvatarUrl(long id) {
        return avatarUrls.containsKey(id);
    }

    /** The stored URL as it is, null when none is stored. */
    public static String getAvatarUrlRaw(long id) {
        return (String) avatarUrls.get(id);
    }

    /** The stored URL, or "" when none is stored. */
    public static String getAvatarUrl(long id) {
        String url = (String) avatarUrls.get(id);
        return url != null ? url : "";
    }

    public static void setAvatarUrl(long id, String url) {
        avatarUrls.put(id, url);
    }

    public static String getBannerUrl(long id) {
        String url = (String) bannerUrls.get(id);
        return url != null ? url : "";
    }

    public static void setBannerUrl(long id, String url) {
        bannerUrls.put(id, url);
    }

    // ── Chats ─────────────────────────────────────────────────────────────────

    public static FriendBase getCurrentChat() {
        return currentChat;
    }

    /**
     * A chat that is opened also becomes the last chat. Clearing the current chat clears the
     * last chat only when both are the same chat; that check runs before currentChat changes.
     */
    public static void setCurrentChat(FriendBase chat) {
        if (chat != null) {
            lastChat = chat;
        } else if (currentChat != null && lastChat != null && currentChat.getId() == lastChat.getId()) {
            lastChat = null;
        }
        currentChat = chat;
    }

    /** 0 when no chat is open. */
    public static long getActiveChatId() {
        return currentChat != null ? currentChat.getId() : 0L;
    }

    public static String getActiveChatName() {
        return currentChat != null ? currentChat.getName() : "";
    }

    public static String getLastChatName() {
        return lastChat != null ? lastChat.getName() : "";
    }

    /** Every FriendBase is a ChatThread. */
    public static ChatThread getLastChat() {
        return (ChatThread) lastChat;
    }

    /** Integer.MAX_VALUE when there is no last chat, so that no chat id matches it. */
    public static long getLastChatId() {
        return lastChat != null ? lastChat.getId() : 2147483647L;
    }

    /** The argument is ignored; the last chat is cleared whatever is passed. */
    public static void clearLastChat(FriendBase chat) {
        lastChat = null;
    }

    public static void setPendingChat(FriendBase chat) {
        pendingChat = chat;
    }

    public static void setSelectedChat(FriendBase chat) {
        selectedChat = chat;
    }

    /** Integer.MAX_VALUE when there is no peer chat, so that no chat id matches it. */
    public static long getPeerId() {
        return peerChat != null ? peerChat.getId() : 2147483647L;
    }

    public static ChatThread getPeerChat() {
        return peerChat;
    }

    /** Null forgets the peer chat; a name renames it. */
    public static void setPeerName(String name) {
        if (name == null) {
            peerChat = null;
        } else if (peerChat != null) {
            peerChat.setName(name);
        }
    }

    /** The groups of the account, keyed by group id. */
    public static LongHashMap getAccountMessages() {
        return accountMessages;
    }

    // ── Duplicate client message ids ──────────────────────────────────────────

    public static boolean hasDuplicate(long id) {
        for (int i = duplicates.size() - 1; i >= 0; i--) {
            if (duplicates.get(i) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the newest 200 ids and saves them under the current user, so that restoreDuplicate
     * finds them after a restart.
     */
    public static void addDuplicate(long id) {
        duplicates.add(id);
        if (duplicates.size() > MAX_DUPLICATES) {
            duplicates.removeAt(0);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeLong(currentUserId);
            dos.writeInt(duplicates.size());
            for (int i = 0; i < duplicates.size(); i++) {
                dos.writeLong(duplicates.get(i));
            }
            writeRecord("$duplicate$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    /** Replaces the ids in memory with those saved for userId; ids saved for another user are dropped. */
    public static void restoreDuplicate(long userId) {
        duplicates.clear();
        DataInputStream dis = openRecord("$duplicate$");
        if (dis == null) {
            return;
        }
        try {
            if (dis.readLong() != userId) {
                return;
            }
            int count = dis.readInt();
            for (int i = 0; i < count; i++) {
                duplicates.add(dis.readLong());
            }
        } catch (Exception e) {
        }
    }

    /**
     * The notification ids share the "$duplicate$" record with the message ids, so this restores
     * that record for the current user.
     */
    public static void loadDuplicateNotify() {
        restoreDuplicate(currentUserId);
    }

    // ── Saving ────────────────────────────────────────────────────────────────

    public static void saveToken() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeUTF(sessionKey);
            dos.writeUTF(accessToken);
            writeRecord("$token$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    /**
     * The account number and what the session login reports, with the chat and upload servers
     * the login gave, so that a later start can resume on them (AppController.onNetworkState).
     */
    public static void saveInfo() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeUTF(phoneNumber);
            dos.writeLong(currentUserId);
            dos.writeUTF(displayName);
            dos.writeBoolean(isPremium);
            dos.writeBoolean(showOnline);
            dos.writeInt(contactCount);
            dos.writeLong(lastLoginTime);
            dos.writeLong(lastMessageTime);
            dos.writeLong(userTimer);
            byte[] hosts = PollingConnection.serializeServers();
            dos.writeInt(hosts.length);
            dos.write(hosts);
            hosts = Cache.serializeHosts();
            dos.writeInt(hosts.length);
            dos.write(hosts);
            writeRecord("$info$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    /** The user's own profile. */
    public static void saveProfile() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeLong(userId);
            dos.writeUTF(displayName);
            dos.writeUTF(userName);
            dos.writeUTF(avatarUrl);
            dos.writeUTF(userStatus);
            dos.writeUTF(statusCount);
            dos.writeUTF(statusDetail);
            dos.writeUTF(scoreText);
            dos.writeUTF(email);
            writeRecord("$profile$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the user's settings of a login reply: gender (defaultMode, "0" for male), birthday and
     * status, as the profile editor shows them. Null keeps the current values.
     */
    public static void applyConfig(UserInfo config) {
        if (config != null) {
            defaultMode = String.valueOf(config.getGender());
            birthday = config.getBirthday();
            userStatus = config.getStatus();
        }
    }

    /**
     * The number that logged in last and when, the first-contact flag, the cleanup times and
     * whether the account has a password.
     */
    public static void saveSession() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeUTF(lastPhoneNumber);
            dos.writeLong(loginTime);
            dos.writeBoolean(firstContactSync);
            dos.writeLong(lastCacheCleanTime);
            dos.writeLong(lastTempCleanTime);
            dos.writeBoolean(hasPassword);
            writeRecord("$session$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    public static void saveState() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeBoolean(loggedIn);
            dos.writeInt(retryCount);
            dos.writeInt(syncSeq);
            dos.writeInt(maxSyncSeq);
            writeRecord("$state$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    /**
     * startupCount 119 makes the next start open the login screen (waiting for the SMS code); each
     * successful login sets it back to -1.
     */
    public static void saveStartup() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeInt(startupCount);
            writeRecord("$startup$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    /** Only the ids of the account's groups, under the current user. */
    public static void saveGroupList() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeLong(currentUserId);
            dos.writeInt(accountMessages.size());
            HashEntryIterator keys = accountMessages.keys();
            while (keys.hasMoreElements()) {
                dos.writeLong(keys.nextKey());
            }
            writeRecord("$group$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    /** The phone-book upload: whether it went through, the uploaded list's hash, and when. */
    public static void saveContactSync() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(1);
            dos.writeBoolean(hasTyping);
            dos.writeUTF(phoneModel);
            dos.writeLong(phoneSettingTime);
            writeRecord("$contacts$", bos.toByteArray());
        } catch (Exception e) {
        }
    }

    // ── Restoring ─────────────────────────────────────────────────────────────

    /**
     * Reads back the groups the MIDlet restores at startup. The profile goes before the info, so
     * the display name from the last session login wins. A truncated record stops part way,
     * leaving the fields read so far updated.
     */
    public static void restoreAccountProfile() {
        loadToken();
        loadProfile();
        loadInfo();
        loadSession();
        loadState();
        loadStartup();
    }

    public static void loadToken() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$token$")) != null) {
                sessionKey = dis.readUTF();
                accessToken = dis.readUTF();
            }
        } catch (Exception e) {
        }
    }

    public static void loadProfile() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$profile$")) != null) {
                userId = dis.readLong();
                displayName = dis.readUTF();
                userName = dis.readUTF();
                avatarUrl = dis.readUTF();
                userStatus = dis.readUTF();
                statusCount = dis.readUTF();
                statusDetail = dis.readUTF();
                scoreText = dis.readUTF();
                email = dis.readUTF();
            }
        } catch (Exception e) {
        }
    }

    public static void loadInfo() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$info$")) != null) {
                phoneNumber = dis.readUTF();
                currentUserId = dis.readLong();
                displayName = dis.readUTF();
                isPremium = dis.readBoolean();
                showOnline = dis.readBoolean();
                contactCount = dis.readInt();
                lastLoginTime = dis.readLong();
                lastMessageTime = dis.readLong();
                userTimer = dis.readLong();
                // The lists are filled afresh, as the controller's start reads this group twice.
                byte[] hosts = new byte[dis.readInt()];
                dis.readFully(hosts);
                PollingConnection.clearHosts();
                PollingConnection.loadServers(hosts);
                hosts = new byte[dis.readInt()];
                dis.readFully(hosts);
                Cache.clearHosts();
                Cache.loadHosts(hosts);
            }
        } catch (Exception e) {
        }
    }

    public static void loadSession() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$session$")) != null) {
                lastPhoneNumber = dis.readUTF();
                loginTime = dis.readLong();
                firstContactSync = dis.readBoolean();
                lastCacheCleanTime = dis.readLong();
                lastTempCleanTime = dis.readLong();
                hasPassword = dis.readBoolean();
            }
        } catch (Exception e) {
        }
    }

    public static void loadState() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$state$")) != null) {
                loggedIn = dis.readBoolean();
                retryCount = dis.readInt();
                syncSeq = dis.readInt();
                maxSyncSeq = dis.readInt();
            }
        } catch (Exception e) {
        }
    }

    public static void loadStartup() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$startup$")) != null) {
                startupCount = dis.readInt();
            }
        } catch (Exception e) {
        }
    }

    public static void loadPhoneSetting() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$contacts$")) != null) {
                hasTyping = dis.readBoolean();
                phoneModel = dis.readUTF();
                phoneSettingTime = dis.readLong();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The group ids saved for the current user come back as keys without entries (null values),
     * so they count as the account's groups until the group list fills them in. Ids saved for
     * another user are dropped.
     */
    public static void loadGroupList() {
        DataInputStream dis;
        try {
            if ((dis = openRecord("$group$")) != null && dis.readLong() == currentUserId) {
                for (int i = dis.readInt(); i > 0; i--) {
                    long id = dis.readLong();
                    if (!accountMessages.containsKey(id)) {
                        accountMessages.put(id, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // ── Record store access ───────────────────────────────────────────────────

    /** Writes data as record 1 of the named store, creating the store when needed. */
    private static void writeRecord(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Record 1 of the named store, positioned after its format marker; null when the store or
     * the record is missing or the marker is not 1.
     */
    private static DataInputStream openRecord(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() <= 0) {
                return null;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            return dis.readInt() == 1 ? dis : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
