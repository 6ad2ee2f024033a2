package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

/**
 * Process-wide session state held in static fields, with record-store persistence for user info,
 * token, settings and duplicate-id sets. Each persisted record starts with an int format marker of
 * 1; loaders ignore a record whose marker differs.
 */
public final class AppSessionStore {

    // ── Boot / init flags ─────────────────────────────────────────────────────
    public static boolean bootDone = false;
    public static boolean chatLoaded = false;
    public static boolean sendPending = false;
    public static boolean notifyPending = false;
    public static boolean debugMode = false;
    public static int pollIndex = -1;
    public static int connectTimeoutMs = 5000;
    public static int retryCount = 5;

    // ── Storage paths (defaults on drive E, replaced in initDirectories) ──────
    public static final String rootDir = new StringBuffer().append(System.getProperty("fileconn.dir.photos"))
            .append("Zalo/").toString();
    public static String privateDir = new StringBuffer().append(AppSessionStore.rootDir).append("private/").toString();
    public static String activeRootUrl = "file:///E:/Zalo/";
    public static String audioDirUrl = "file:///E:/Zalo/audio/";
    public static String imageDirUrl = "file:///E:/Zalo/image/";
    public static String cacheDirUrl = "file:///E:/Zalo/cachefile/";
    public static String albumDirUrl = "file:///E:/Zalo/album/";
    public static String stickerDirUrl = "file:///E:/Zalo/sticker/";

    // ── UI state strings ──────────────────────────────────────────────────────
    public static String lastError = "";
    public static String lastMessage = "";
    public static String lastTitle = "";
    public static String lastSender = "";
    public static String lastPreview = "";

    // ── User identity ─────────────────────────────────────────────────────────
    public static long myUserId = 0L;
    public static String userName = "";
    public static String userBirthday = "";
    public static String userGender = "";
    public static String userCountry = "";
    public static String userAvatarUrl = "";
    public static String userNickname = "";
    public static String userStatusText = "";
    private static String password = "";
    private static boolean rememberLogin = false;
    private static boolean autoLogin = false;
    public static String phoneNumber = "";
    public static long phoneNumberHash = 0L;
    public static String sessionKey = "";
    public static String accessToken = "";
    public static boolean isVerified = false;
    public static long loginTime = 0L;
    public static long tokenExpiry = 0L;

    // ── Timeouts ──────────────────────────────────────────────────────────────
    public static int chatTimeoutMs = 8000;
    public static int notifyTimeoutMs = 7500;
    public static String serverMessage = "";

    // ── Duplicate tracking ────────────────────────────────────────────────────
    private static FriendCollection chatDupIds = new FriendCollection();
    private static FriendCollection chatDupStore = new FriendCollection();
    private static FriendCollection notifyDupIds = new FriendCollection();
    private static FriendCollection notifyDupStore = new FriendCollection();

    // ── ID / counters ─────────────────────────────────────────────────────────
    private static int idCounter = 1;
    public static boolean hasUnread = false;
    public static boolean isTyping = false;
    public static boolean isMuted = false;
    public static boolean isBlocked = false;
    public static boolean isPinned = false;
    public static boolean isArchived = false;
    public static boolean isFavorite = false;
    public static boolean isHidden = false;
    public static boolean isLocked = false;
    public static String deviceId = "";
    public static long settingsVersion = 0L;

    // ── Chat references ───────────────────────────────────────────────────────
    private static ChatTarget prevChat = null;
    private static ChatTarget currentChat = null;
    private static ChatTarget secondaryChat = null;
    private static ChatTarget tempChat = null;

    // ── State flags ───────────────────────────────────────────────────────────
    public static long lastSyncTime = 0L;
    public static boolean isNotifyOn = false;
    public static boolean isSoundOn = false;
    public static boolean isVibrateOn = false;
    public static boolean isPreviewOn = false;
    public static boolean isReadReceipt = false;
    public static boolean isTypingIndicator = false;
    public static boolean isAutoDownload = false;
    public static boolean isAutoUpdate = false;
    public static boolean isBackgroundSync = false;
    public static boolean isAppActive = true;
    public static boolean isForeground = false;
    public static boolean isConnected = false;
    public static boolean isRefreshing = false;
    public static long idleTimeoutMs = 0L;
    private static long lastRefreshTime = 0L;
    public static long totalBytesSent = 0L;
    public static long messageCounter = 0L;
    public static int pendingCount = 0;
    private static LongHashtable pendingIds = new LongHashtable();

    // ── Stats ─────────────────────────────────────────────────────────────────
    public static int unreadCount = 0;
    public static int mentionCount = 0;
    public static int currentChatFlags = 0;
    public static int retryDelay = 0;

    // ── Caches (LongHashtables) ───────────────────────────────────────────────
    public static LongHashtable avatarCache = new LongHashtable();
    public static LongHashtable nameCache = new LongHashtable();
    public static LongHashtable titleCache = new LongHashtable();

    // ── Display / device ──────────────────────────────────────────────────────
    public static MIDlet midlet;
    public static int screenWidth;
    public static int screenHeight;

    // ── Sound / notification config ───────────────────────────────────────────
    public static boolean soundOn = true;
    public static boolean vibrateOn = true;
    public static long lastPlayTime = 0L;
    public static boolean previewOn = true;
    public static boolean autoSave = true;
    private static boolean readReceiptOn = false;
    public static byte notifyType = -1;
    private static int sessionCount = 1;
    public static boolean hasBeep = false;
    public static boolean hasSound = false;
    public static boolean hasVibrate = false;

    // ── Sound paths ───────────────────────────────────────────────────────────
    public static String messageSoundPath = "/message.mid";
    public static String beepSoundPath = "/beepsrecord2.mid";

    // ── Pending marks (long → String) ─────────────────────────────────────────
    public static LongHashtable pendingMarks = new LongHashtable();

    /**
     * Compares the length read from an encrypted resource with the length declared in the
     * descriptor and requires a non-empty certificate string. On a match it copies the six
     * manifest values into ConfigValues and returns; otherwise it shows an alert whose action
     * exits and throws IOException so the caller stops starting up.
     */
    public static void verifyJarIntegrity() throws IOException {
        String str = EncryptedResource.readEncryptedValue(StringTable.getString(499));
        String str2 = Info.getValue(StringTable.getString(493));
        String str3 = Info.getValue(StringTable.getString(496));
        new StringBuffer().append("> File Length From File: ").append(str).toString();
        new StringBuffer().append("> File Length From Jad: ").append(str2).toString();
        new StringBuffer().append("> Cert String: ").append(str3).toString();
        // Both conditions must hold; a non-empty certificate with a mismatched length still takes
        // the exit path.
        if (str3.length() > 0 && str.equals(str2)) {
            try {
                JarManifest manifest = new JarManifest(StringTable.getString(498));
                ConfigValues.setFirstValue(manifest.getFirstValue());
                ConfigValues.setSecondValue(manifest.getSecondValue());
                ConfigValues.setThirdValue(manifest.getThirdValue());
                ConfigValues.setFourthValue(manifest.getFourthValue());
                ConfigValues.setFifthValue(manifest.getFifthValue());
                ConfigValues.setSixthValue(manifest.getSixthValue());
                System.gc();
                return;
            } catch (Exception e) {
                return;
            }
        }
        String string = StringTable.getString(180);
        String message = StringTable.getString(478);
        SessionManager.getDialogHandler().showAlert(string, message, AlertType.INFO, new ExitAction());
        throw new IOException();
    }

    /**
     * Clears identity and per-chat flags, then persists the cleared user info. The settings record
     * and the duplicate stores are left untouched.
     */
    public static void resetSession() {
        sendPending = false;
        notifyPending = false;
        myUserId = 0L;
        userName = "";
        userBirthday = "";
        userGender = "";
        userCountry = "";
        userAvatarUrl = "";
        userNickname = "";
        userStatusText = "";
        password = "";
        AccountManager.clear();
        // Goes through setPhoneNumber so phoneNumberHash stays in step with phoneNumber.
        setPhoneNumber("");
        isVerified = false;
        rememberLogin = false;
        sessionKey = "";
        accessToken = "";
        // Must run after the identity fields and password are cleared, otherwise the old values
        // would be written back to the "$info$" record.
        saveUserInfo();
        saveToken();
        isNotifyOn = false;
        isAutoDownload = false;
        isAutoUpdate = false;
        isBackgroundSync = false;
        isReadReceipt = false;
        // Unlike the other flags this one is set to true, not false.
        isForeground = true;
        currentChat = null;
        currentChatFlags = 0;
        serverMessage = "";
        isTyping = false;
        isMuted = false;
        isBlocked = false;
        isPinned = false;
        isArchived = false;
        isFavorite = false;
        isHidden = false;
        isLocked = false;
        tempChat = null;
        lastSyncTime = 0L;
        lastPlayTime = 0L;
    }

    /**
     * Writes the marker 1 followed by the encrypted, trimmed token under "$token$". If encryption
     * throws, an empty string is stored, so a later load yields an empty token.
     */
    public static void saveToken() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            String str = "";
            try {
                str = encryptText(accessToken.trim());
            } catch (Exception e) {
            }
            dos.writeInt(1);
            dos.writeUTF(str);
            Info.saveBytes(baos.toByteArray(), "$token$");
        } catch (IOException e2) {
        } finally {
            FileUtils.closeOutputStream(dos);
            FileUtils.closeOutputStream(baos);
        }
    }

    /**
     * Leaves accessToken unchanged when the record is absent, has a marker other than 1, or fails
     * to decrypt.
     */
    public static void loadToken() {
        byte[] loadBytes = Info.loadBytes("$token$");
        if (loadBytes != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(loadBytes);
            DataInputStream dis = new DataInputStream(bais);
            try {
                if (dis.readInt() != 1) {
                    return;
                }
                String encTok = dis.readUTF();
                try {
                    accessToken = decryptText(encTok).trim();
                } catch (Exception e) {
                }
            } catch (IOException e2) {
            } finally {
                FileUtils.closeInputStream(dis);
                FileUtils.closeInputStream(bais);
            }
        }
        new StringBuffer().append("============ Load Token: ").append(accessToken).toString();
    }

    public static void saveUserInfo() {
        byte[] settingData = serializeUserInfo();
        if (settingData != null) {
            Info.saveBytes(settingData, "$info$");
        }
    }

    /**
     * Reads fields in exactly the order serializeUserInfo writes them; any change in one needs the
     * same change in the other. A truncated or mismatched record stops part way, leaving the
     * earlier fields updated and the rest at their previous values.
     */
    public static void loadUserInfo() {
        byte[] loadBytes = Info.loadBytes("$info$");
        load:
        if (loadBytes != null) {
            byte[] bArr = loadBytes;
            if (loadBytes != null) {
                byte[] bArr2 = null;
                byte[] bArr3 = null;
                ByteArrayInputStream bais = new ByteArrayInputStream(bArr);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    if (dis.readInt() != 1) {
                        // Leaves the labelled block, so a marker other than 1 skips the host and
                        // endpoint loading below as well.
                        break load;
                    }
                    myUserId = dis.readLong();
                    userName = dis.readUTF();
                    userBirthday = dis.readUTF();
                    userGender = dis.readUTF();
                    userAvatarUrl = dis.readUTF();
                    userNickname = dis.readUTF();
                    userStatusText = dis.readUTF();
                    userCountry = dis.readUTF();
                    // The first phone string belongs to AccountManager, the second, read two
                    // fields later, to this class; their order matches the writer.
                    AccountManager.getInstance().setPhoneNumber(dis.readUTF());
                    password = decryptText(dis.readUTF()).trim();
                    setPhoneNumber(dis.readUTF());
                    sessionKey = dis.readUTF();
                    rememberLogin = dis.readBoolean();
                    autoLogin = dis.readBoolean();
                    loginTime = dis.readLong();
                    tokenExpiry = dis.readLong();
                    isVerified = dis.readBoolean();
                    retryDelay = dis.readInt();
                    accessToken = decryptText(dis.readUTF()).trim();
                    // Each length-prefixed block may be length 0, which serializeUserInfo writes
                    // when no host or endpoint data exists.
                    bArr2 = new byte[dis.readInt()];
                    dis.readFully(bArr2);
                    bArr3 = new byte[dis.readInt()];
                    dis.readFully(bArr3);
                    sendPending = dis.readBoolean();
                    notifyPending = dis.readBoolean();
                } catch (Exception e) {
                    new StringBuffer().append("deserializeUserInfo: ").append(e.toString()).toString();
                } catch (OutOfMemoryError e3) {
                }
                // Runs even after a read failure, in which case one or both arrays may still be
                // null; what the loaders do with null is up to them.
                SocketWorker.loadHosts(bArr2);
                UploadClient.loadEndpoints(bArr3);
            }
        }
        new StringBuffer().append("Load User Info: ").append(phoneNumber).toString();
    }

    /**
     * Stores the current chat and notify duplicate-id lists under key j, then writes both stores
     * into one "$duplicate$" record. Each store holds at most three keys: adding a new key to a
     * full store first calls trimTo(0) on it before the put.
     */
    public static void saveDuplicates(long j) {
        ByteArrayOutputStream bos;
        DataOutputStream dos;
        byte[] byteArray;
        ByteArrayOutputStream bos2;
        DataOutputStream dos2;
        byte[] byteArray2;
        ByteArrayOutputStream bos3;
        DataOutputStream dos3;
        byte[] byteArray3;
        byte[] serializeLongList2 = serializeLongList(chatDupIds);
        // An empty id list does not replace the stored entry for j, so the older list for that key
        // survives.
        if (serializeLongList2 != null && serializeLongList2.length > 0) {
            if (chatDupStore.contains(j)) {
                chatDupStore.replace(j, serializeLongList2);
            } else {
                if (chatDupStore.size() >= 3) {
                    chatDupStore.trimTo(0);
                }
                chatDupStore.put(j, serializeLongList2);
            }
        }
        bos = new ByteArrayOutputStream();
        dos = new DataOutputStream(bos);
        try {
            // Each entry is written as key (8 bytes), length (4 bytes) and bytes. For example, a
            // list of 5 ids is 40 bytes, making a 52-byte entry.
            for (int i = 0; i < chatDupStore.size(); i++) {
                long keyAt = chatDupStore.keyAt(i);
                byte[] bArr = (byte[]) chatDupStore.get(keyAt);
                if (bArr != null && bArr.length > 0) {
                    dos.writeLong(keyAt);
                    dos.writeInt(bArr.length);
                    dos.write(bArr);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        byteArray = bos.toByteArray();

        StringBuffer notifyDup = new StringBuffer().append("> ============= Save dup 1 - length: ");
        notifyDup.append(byteArray.length);
        notifyDup.toString();
        byte[] arr = serializeLongList(notifyDupIds);
        if (arr != null && arr.length > 0) {
            if (notifyDupStore.contains(j)) {
                notifyDupStore.replace(j, arr);
            } else {
                if (notifyDupStore.size() >= 3) {
                    notifyDupStore.trimTo(0);
                }
                notifyDupStore.put(j, arr);
            }
        }
        bos2 = new ByteArrayOutputStream();
        dos2 = new DataOutputStream(bos2);
        try {
            for (int i = 0; i < notifyDupStore.size(); i++) {
                long keyAt = notifyDupStore.keyAt(i);
                byte[] bArr = (byte[]) notifyDupStore.get(keyAt);
                if (bArr != null && bArr.length > 0) {
                    dos2.writeLong(keyAt);
                    dos2.writeInt(bArr.length);
                    dos2.write(bArr);
                }
            }
        } catch (Exception | OutOfMemoryError e3) {
        }

        byteArray2 = bos2.toByteArray();

        StringBuffer notifySave = new StringBuffer().append("> ============= Save dup 2 - length: ");
        notifySave.append(byteArray2.length);
        notifySave.toString();
        bos3 = new ByteArrayOutputStream();
        dos3 = new DataOutputStream(bos3);
        try {
            // Outer record: marker 1, the text "$DUPLICATE$", then the chat section and the notify
            // section, each prefixed with its byte length. loadDuplicates relies on this order.
            dos3.writeInt(1);
            dos3.writeUTF("$DUPLICATE$");
            dos3.writeInt(byteArray.length);
            dos3.write(byteArray);
            dos3.writeInt(byteArray2.length);
            dos3.write(byteArray2);
        } catch (IOException e5) {
        }
        byteArray3 = bos3.toByteArray();

        StringBuffer finalLength = new StringBuffer().append("> ============= Save dup 3 - length: ");
        finalLength.append(byteArray3.length);
        finalLength.toString();
        // byteArray is never null here, so the record is always written, even when both sections
        // are empty.
        if (byteArray != null) {
            Info.saveBytes(byteArray3, "$duplicate$");
        }
    }

    /**
     * Restores both stores from the "$duplicate$" record and merges entries into whatever the
     * stores already hold. Any failure stops loading silently, keeping the entries read so far.
     */
    public static void loadDuplicates() {
        byte[] data = Info.loadBytes("$duplicate$");
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                if (dis.readInt() != 1) {
                    return;
                }
                String marker = dis.readUTF();
                if (!marker.equals("$DUPLICATE$")) {
                    return;
                }
                byte[] chatData = new byte[dis.readInt()];
                // read() is not required to fill the array, unlike readFully used for the entries;
                // a short read leaves trailing zero bytes in the section.
                dis.read(chatData);
                ByteArrayInputStream subBais = new ByteArrayInputStream(chatData);
                DataInputStream subDis = new DataInputStream(subBais);
                try {
                    // Entries are read until the end of the chat section
                    while (true) {
                        long keyAt = subDis.readLong();
                        byte[] value = new byte[subDis.readInt()];
                        subDis.readFully(value);
                        new StringBuffer().append("> Load Dup Chat: ").append(keyAt).append(" - length: ").append(value.length).toString();
                        chatDupStore.put(keyAt, value);
                    }
                } catch (EOFException e) {
                    byte[] notifyData = new byte[dis.readInt()];
                    dis.read(notifyData);
                    ByteArrayInputStream subBais2 = new ByteArrayInputStream(notifyData);
                    DataInputStream subDis2 = new DataInputStream(subBais2);
                    try {
                        while (true) {
                            long keyAt2 = subDis2.readLong();
                            byte[] value4 = new byte[subDis2.readInt()];
                            subDis2.readFully(value4);
                            new StringBuffer().append("> Load Dup Notify: ").append(keyAt2).append(" - length: ").append(value4.length).toString();
                            notifyDupStore.put(keyAt2, value4);
                        }
                    } catch (EOFException e2) {
                    }
                }
                return;
            } catch (EOFException e5) {
                return;
            } catch (Exception e6) {
                return;
            } catch (OutOfMemoryError e7) {
                return;
            }
        }
    }

    /**
     * Selects the id lists for key j. When no list is stored for j, the lists are left empty after
     * clear(), so no id counts as a duplicate.
     */
    public static void parseDuplicates(long j) {
        chatDupIds.clear();
        if (chatDupStore.contains(j)) {
            chatDupIds = deserializeLongList((byte[]) chatDupStore.get(j));
        }
        StringBuffer parseDup = new StringBuffer().append("> Parse Chat Dup: ");
        parseDup.append(chatDupIds.size());
        parseDup.toString();
        notifyDupIds.clear();
        if (notifyDupStore.contains(j)) {
            notifyDupIds = deserializeLongList((byte[]) notifyDupStore.get(j));
        }
        StringBuffer parseNotify = new StringBuffer().append("> Parse Notify Dup: ");
        parseNotify.append(notifyDupIds.size());
        parseNotify.toString();
    }

    /**
     * Field order here defines the "$info$" record; loadUserInfo reads in this order. On an
     * exception the partial bytes written so far are still returned.
     */
    private static byte[] serializeUserInfo() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        String acPhone = AccountManager.getInstance().getPhoneNumber();
        try {
            dos.writeInt(1);
            dos.writeLong(myUserId);
            dos.writeUTF(userName);
            dos.writeUTF(userBirthday);
            dos.writeUTF(userGender);
            dos.writeUTF(userAvatarUrl);
            dos.writeUTF(userNickname);
            dos.writeUTF(userStatusText);
            dos.writeUTF(userCountry);
            dos.writeUTF(acPhone);
            dos.writeUTF(encryptText(password.trim()));
            dos.writeUTF(phoneNumber);
            dos.writeUTF(sessionKey);
            dos.writeBoolean(rememberLogin);
            dos.writeBoolean(autoLogin);
            dos.writeLong(loginTime);
            dos.writeLong(tokenExpiry);
            dos.writeBoolean(isVerified);
            dos.writeInt(retryDelay);
            // Unlike the password above, the token is not trimmed before encryption; loading trims
            // it after decryption.
            dos.writeUTF(encryptText(accessToken));
            byte[] hostData = SocketWorker.serializeHosts();
            if (hostData != null) {
                dos.writeInt(hostData.length);
                dos.write(hostData);
            } else {
                dos.writeInt(0);
            }
            byte[] uploadData = UploadClient.serializeEndpoints();
            if (uploadData != null) {
                dos.writeInt(uploadData.length);
                dos.write(uploadData);
            } else {
                dos.writeInt(0);
            }
            dos.writeBoolean(sendPending);
            dos.writeBoolean(notifyPending);
        } catch (Exception ex) {
            new StringBuffer().append("Setting Serialize Exception: ").append(ex.toString()).toString();
        }
        return baos.toByteArray();
    }

    /**
     * Writes only the keys, 8 bytes each; any values in the collection are dropped.
     */
    private static byte[] serializeLongList(FriendCollection list) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            for (int i = 0; i < list.size(); i++) {
                dos.writeLong(list.keyAt(i));
            }
        } catch (Exception ex) {
            new StringBuffer().append("serializeLongLong Exception: ").append(ex.toString()).toString();
        } catch (OutOfMemoryError e) {
        }
        return baos.toByteArray();
    }

    /**
     * Reads 8-byte keys while bytes remain. A trailing fragment shorter than 8 bytes raises an
     * exception that is caught, returning the keys read so far. Values are stored as null.
     */
    private static FriendCollection deserializeLongList(byte[] data) {
        FriendCollection result = new FriendCollection();
        if (data == null) {
            return result;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            while (dis.available() > 0) {
                result.put(dis.readLong(), null);
            }
        } catch (Exception ex) {
            new StringBuffer().append("deserializeLongLong Exception: ").append(ex.toString()).toString();
        } catch (OutOfMemoryError e) {
        }
        new StringBuffer().append("================ Total Dup: ").append(result.size()).toString();
        return result;
    }

    /**
     * Empty or null input gives "" without calling the cipher; decryptText mirrors this, so empty
     * fields round-trip as empty.
     */
    private static String encryptText(String input) {
        if (input == null || input.equals("")) {
            return "";
        }
        return ChatManager.encryptTextWithIv("ENCRYPTION_KEY_PLACEHOLDER", "", input);
    }

    private static String decryptText(String input) {
        if (input == null || input.equals("")) {
            return "";
        }
        return ChatManager.decryptTextWithIv("ENCRYPTION_KEY_PLACEHOLDER", "", input);
    }

    public static void saveSettings() {
        byte[] data = serializeSettings();
        if (data != null) {
            Info.saveBytes(data, "$setting$");
        }
    }

    /**
     * Field order must match serializeSettings.
     */
    public static void loadSettings() {
        byte[] loadBytes = Info.loadBytes("$setting$");
        if (loadBytes != null) {
            byte[] bArr = loadBytes;
            if (loadBytes != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(bArr);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    if (dis.readInt() == 1) {
                        soundOn = dis.readBoolean();
                        vibrateOn = dis.readBoolean();
                        autoSave = dis.readBoolean();
                        previewOn = dis.readBoolean();
                        readReceiptOn = dis.readBoolean();
                        sessionCount = dis.readInt();
                        // The stored value is read to keep the stream in step, then discarded;
                        // sessionCount is always 1 after a load.
                        sessionCount = 1;
                        idleTimeoutMs = dis.readLong();
                        notifyType = dis.readByte();
                        hasSound = dis.readBoolean();
                        hasBeep = dis.readBoolean();
                        lastRefreshTime = dis.readLong();
                        totalBytesSent = dis.readLong();
                        hasVibrate = dis.readBoolean();
                        messageCounter = dis.readLong();
                        settingsVersion = dis.readLong();
                        deviceId = dis.readUTF();
                    }
                } catch (Exception ex) {
                    new StringBuffer().append("deserializeAppSetting: ").append(ex.toString()).toString();
                }
            }
        }
    }

    private static byte[] serializeSettings() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(1);
            dos.writeBoolean(soundOn);
            dos.writeBoolean(vibrateOn);
            dos.writeBoolean(autoSave);
            dos.writeBoolean(previewOn);
            dos.writeBoolean(readReceiptOn);
            dos.writeInt(sessionCount);
            dos.writeLong(idleTimeoutMs);
            dos.writeByte(notifyType);
            dos.writeBoolean(hasSound);
            dos.writeBoolean(hasBeep);
            dos.writeLong(lastRefreshTime);
            dos.writeLong(totalBytesSent);
            dos.writeBoolean(hasVibrate);
            dos.writeLong(messageCounter);
            dos.writeLong(settingsVersion);
            dos.writeUTF(deviceId);
        } catch (Exception ex) {
            new StringBuffer().append("App Setting Serialize Exception: ").append(ex.toString()).toString();
        }
        return baos.toByteArray();
    }

    /**
     * Returns the current value, then increments it. Starts at 1 each run because idCounter is not
     * persisted. It wraps to negative after Integer.MAX_VALUE calls.
     */
    public static int nextId() {
        int id = idCounter;
        idCounter = id + 1;
        return id;
    }

    /**
     * Without storage the directory URLs switch from the drive-E defaults to paths under rootDir.
     * With storage the defaults stay, yet rootDir is still the one created below.
     */
    public static void initDirectories() {
        if (!Info.hasStorage()) {
            activeRootUrl = rootDir;
            audioDirUrl = new StringBuffer().append(rootDir).append("audio/").toString();
            imageDirUrl = new StringBuffer().append(rootDir).append("image/").toString();
            cacheDirUrl = new StringBuffer().append(rootDir).append("cachefile/").toString();
            albumDirUrl = new StringBuffer().append(rootDir).append("album/").toString();
            stickerDirUrl = new StringBuffer().append(rootDir).append("sticker/").toString();
        }
        FileUtils.createDirectory(rootDir, false);
        new SettingsLoader().start();
    }

    public static String getAvatarUrl(long userId) {
        String result = (String) avatarCache.get(userId);
        return result != null ? result : "";
    }

    /**
     * Drops cached avatars for users that are not talk contacts, then puts back the two fixed
     * entries under the reserved negative keys -2 and -3, so they survive every refresh.
     */
    public static void refreshAvatarCache() {
        HashtableEnumerator keys = avatarCache.keys();
        while (keys.hasMoreElements()) {
            long userId = keys.nextHash();
            if (!FriendCacheManager.getInstance().isTalkContact(userId)) {
                avatarCache.remove(userId);
            }
        }
        avatarCache.put(-2L, "resource:///avatar_tnnguoila.png");
        avatarCache.put(-3L, "resource:///ic_ketnoi_request.png");
    }

    public static String getDisplayName(long userId) {
        if (nameCache.contains(userId)) {
            return (String) nameCache.get(userId);
        }
        return "";
    }

    public static void clearNameCache() {
        nameCache.clear();
    }

    public static ChatTarget getCurrentChat() {
        return currentChat;
    }

    /**
     * A non-null chat becomes the secondary chat only if RoomObject allows its id. Passing null
     * clears the secondary chat only when it is the same chat as the current one; that check must
     * run before currentChat is overwritten.
     */
    public static void setCurrentChat(ChatTarget chat) {
        if (chat != null) {
            if (RoomObject.isAllowed(chat.getId())) {
                secondaryChat = chat;
            }
        } else if (currentChat != null && secondaryChat != null && currentChat.getId() == secondaryChat.getId()) {
            secondaryChat = null;
        }
        currentChat = chat;
    }

    public static long getPrevChatId() {
        return prevChat != null ? prevChat.getId() : 0L;
    }

    public static void setPrevChat(ChatTarget chat) {
        prevChat = chat;
    }

    public static synchronized ChatTarget getTempChat() {
        return tempChat;
    }

    public static synchronized void setTempChat(ChatTarget chat) {
        tempChat = chat;
    }

    /**
     * Returns Integer.MAX_VALUE rather than 0 when no chat is set, so callers can tell it apart
     * from the 0 that getCurrentChatId returns.
     */
    public static long getTempChatId() {
        return tempChat != null ? tempChat.getId() : 2147483647L;
    }

    public static synchronized ChatTarget getSecondaryChat() {
        return secondaryChat;
    }

    /**
     * The argument is ignored; the secondary chat is cleared whatever is passed.
     */
    public static synchronized void clearSecondaryChat(ChatTarget chat) {
        secondaryChat = null;
    }

    public static long getSecondaryChatId() {
        return secondaryChat != null ? secondaryChat.getId() : 2147483647L;
    }

    public static String getSecondaryChatTitle() {
        return secondaryChat != null ? secondaryChat.getTitle() : "";
    }

    public static long getCurrentChatId() {
        if (currentChat != null) {
            return currentChat.getId();
        }
        return 0L;
    }

    public static String getCurrentChatTitle() {
        if (currentChat != null) {
            return currentChat.getTitle();
        }
        return "";
    }

    /**
     * Recomputes the hash only on change, so phoneNumberHash always matches phoneNumber. A null
     * argument would throw from equals only if phoneNumber itself were null, which the fields
     * never are here.
     */
    public static void setPhoneNumber(String str) {
        if (!phoneNumber.equals(str)) {
            phoneNumber = str;
            phoneNumberHash = ErrorText.hashOf(str);
        }
    }

    /**
     * Pre-increments, so the first value after a fresh counter of 0 is 1. The value persists
     * through saveSettings.
     */
    public static long nextMessageCounter() {
        return messageCounter += 1L;
    }

    public static boolean hasChatDup(long id) {
        return chatDupIds.contains(id);
    }

    public static boolean hasNotifyDup(long id) {
        return notifyDupIds.contains(id);
    }

    /**
     * Once the set exceeds 200 ids, trimTo(0) is called on it. putNotifyDup does the same at 100.
     */
    public static void putChatDup(long id) {
        new StringBuffer().append("++++++++++++++++++++ Put DUP: ").append(id).toString();
        chatDupIds.put(id, FriendCollection.EMPTY);
        if (chatDupIds.size() > 200) {
            chatDupIds.trimTo(0);
        }
    }

    public static void putNotifyDup(long id) {
        new StringBuffer().append("++++++++++++++++++++ Put DUP Notify: ").append(id).toString();
        notifyDupIds.put(id, FriendCollection.EMPTY);
        if (notifyDupIds.size() > 100) {
            notifyDupIds.trimTo(0);
        }
    }

    /**
     * The user's own id is never counted. pendingCount goes up only for a new id, so adding the
     * same id twice counts it once. pendingMarks keeps its entry even after removePendingId or
     * clearPending.
     */
    public static void addPendingId(long contactId) {
        if (contactId == myUserId) {
            return;
        }
        if (!pendingIds.contains(contactId)) {
            pendingIds.put(contactId, "");
            if (!pendingMarks.contains(contactId)) {
                pendingMarks.put(contactId, "");
            }
            pendingCount++;
        }
    }

    public static boolean removePendingId(long id) {
        if (!pendingIds.contains(id)) {
            return false;
        }
        pendingIds.remove(id);
        pendingCount--;
        return true;
    }

    /**
     * Returns false when nothing was pending, letting callers skip a refresh.
     */
    public static boolean clearPending() {
        if (pendingCount == 0) {
            return false;
        }
        pendingCount = 0;
        pendingIds.clear();
        return true;
    }

    /**
     * Reads a device property that may be absent or may end in "%". For example "9%" parses to 9,
     * which is below 10, so an alert is shown and true is returned. A missing or non-numeric value
     * gives false.
     */
    public static boolean isBatteryLow() {
        try {
            String batteryLevel = System.getProperty("com.nokia.mid.batterylevel");
            if (batteryLevel == null) {
                return false;
            }
            if (batteryLevel.endsWith("%")) {
                batteryLevel = batteryLevel.substring(0, batteryLevel.length() - 1);
            }
            int level = Integer.parseInt(batteryLevel);
            if (level >= 10) {
                return false;
            }
            SessionManager.getDialogHandler().showAlert(StringTable.getString(180), StringTable.getString(155), AlertType.INFO, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
