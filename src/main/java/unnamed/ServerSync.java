/*
 * execute runs one request: buildPayload gathers the token and device parameters, and the body is
 * posted with a query holding the start time and body length. On HTTP 200 the reply is read and
 * parsed as JSON, and onSuccess copies values out. The status starts at the no-error value, each
 * failure path overwrites it, and one final check on it picks notifySuccess or notifyFailed.
 * Parsed values stay in instance fields read through the getters. parseUser builds settings, and
 * readUser reuses it through a throwaway instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.pki.CertificateException;

/**
 * Posts the account token with device parameters. On a 200 reply it fills its own fields from the
 * data object, writes contact fields into AppData and replaces server hosts on PollingConnection
 * and Cache.
 */
public class ServerSync extends ApiRequest {
    String accountId;
    private String token;
    private long expiryTime;
    private String notice;
    private String description;
    private String link;
    private boolean enabled;
    /**
     * This value is set once at construction. It goes into both the query string and the body
     * suffix, so every call to execute repeats the same timestamp.
     */
    protected long startTime;
    private String extra;
    private String note;
    private long fileSize;
    private boolean verified;
    private UserInfo settings;
    private long userId;

    /**
     * This constructor sets no baseUrl, listener, token or account, so it cannot post anything
     * useful. readUser uses it only to run parseUser.
     */
    public ServerSync() {
        this.fileSize = 0L;
        this.verified = false;
        this.expiryTime = 0L;
        this.extra = "";
        this.description = "";
        this.fileSize = 0L;
        this.note = "";
        this.notice = "";
        this.link = "";
        this.enabled = false;
        this.startTime = System.currentTimeMillis();
    }

    public ServerSync(String accountId, String token, RequestListener listener) {
        this.fileSize = 0L;
        this.verified = false;
        // The endpoint comes from a string resource, and buildPath adds nothing to it.
        this.baseUrl = StringResources.get(681);
        this.listener = listener;
        this.accountId = accountId;
        this.token = token;
        this.expiryTime = 0L;
        this.extra = "";
        this.description = "";
        this.fileSize = 0L;
        this.note = "";
        this.notice = "";
        this.link = "";
        this.enabled = false;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final void execute() {
        // -603: no error recorded yet
        this.status = -603;
        // A new transport is made on each call, and the finally block closes it on every exit,
        // including the early returns.
        this.http = new HttpTransport();

        try {
            byte[] body = buildPayload();
            // A null body is reported as length 0 in the query.
            long bodyLength = body == null ? 0L : body.length;
            Hashtable queryParams = new Hashtable();
            queryParams.put(StringResources.get(674), String.valueOf(startTime));
            queryParams.put(StringResources.get(675), String.valueOf(bodyLength));
            String query = this.buildQuery(queryParams);
            String fullUrl = this.baseUrl + query;
            InputStream stream = this.http.openPost(fullUrl, body);
            int code = this.http.getResponseCode();
            // A non-200 reply stores the HTTP code and notifies failure right away. The return
            // then skips the final status check, so failure is reported only once.
            if (code != 200) {
                this.status = code;
                this.notifyFailed();
                return;
            }
            String contentTypeKey = StringResources.get(707);
            // A missing header is read as an empty string before it is handed to readBody.
            String contentType = this.http.getHeader(contentTypeKey) == null ? "" : this.http.getHeader(contentTypeKey);
            String responseBody = readBody(stream, contentType);
            JsonObject json = new JsonObject(responseBody);
            // When validation fails this method returns without calling either notify method
            // itself.
            if (!validateResponse(json)) {
                return;
            }
            onSuccess(json);
        } catch (InvalidSessionKeyException e) {
            // A session-key failure is rethrown to the caller instead of being turned into a
            // status. Neither notify method runs, though the finally block still closes the
            // transport.
            throw e;
        } catch (CertificateException e) {
            // Each caught failure maps to its own negative status. The specific exceptions are
            // listed before Exception, so they take precedence. OutOfMemoryError is an Error and
            // needs its own clause because Exception does not catch it.
            this.status = -647;
        } catch (SecurityException e) {
            this.status = -607;
        } catch (IOException e) {
            this.status = -607;
        } catch (ConnectException e) {
            this.status = -606;
        } catch (JsonException e) {
            this.status = -610;
        } catch (Exception e) {
            this.status = -604;
        } catch (OutOfMemoryError e) {
            this.status = -604;
        } finally {
            if (this.http != null) {
                this.http.close();
            }

        }

        // The status is still at its starting value only if no step above set another one.
        if (this.status != -603) {
            this.notifyFailed();
        } else {
            this.notifySuccess();
        }

    }

    @SuppressWarnings("unchecked")
    protected final void addCommonParams(Hashtable params) {
        // The account id, device id, platform, network type byte, version code and two system
        // properties are added; the second property has a default value. The same resource value
        // is put under two keys. Hashtable rejects null values, so a null account id or device id
        // throws here.
        String platform = ByteCodec.getPlatform();
        String deviceId = ByteCodec.getImei();
        byte networkType = ByteCodec.getPlatformType();
        params.put(StringResources.get(659), this.accountId);
        params.put(StringResources.get(662), StringResources.get(661));
        params.put(StringResources.get(663), String.valueOf(networkType));
        params.put(StringResources.get(664), deviceId);
        params.put(StringResources.get(665), platform);
        params.put(StringResources.get(666), String.valueOf(ByteCodec.getVersionCode()));
        params.put(StringResources.get(667), ByteCodec.getProperty(StringResources.get(672)));
        params.put(StringResources.get(671), ByteCodec.getProperty(StringResources.get(673), StringResources.get(676)));
        params.put(StringResources.get(677), StringResources.get(661));
    }

    @SuppressWarnings("unchecked")
    protected byte[] buildPayload() {
        // The token goes in first, then the common parameters, and the table is encoded as a query
        // string. The body is the UTF-8 bytes of that string followed by the UTF-8 bytes of the
        // suffix. For example, with startTime 1000 the suffix starts with "1000" and the primary
        // setting's text follows.
        Hashtable params = new Hashtable();
        params.put(StringResources.get(660), this.token);
        this.addCommonParams(params);
        String encoded = this.encodeQuery(params);
        // Encoded parameters combined with the request time and the primary setting
        String keySuffix = String.valueOf(this.startTime) + Settings.getPrimary();
        return ByteCodec.concatBytes(ByteCodec.toUtf8Bytes(encoded), ByteCodec.toUtf8Bytes(keySuffix));
    }

    public final long getExpiryTime() {
        return this.expiryTime;
    }

    public final String getNotice() {
        return this.notice;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getLink() {
        return this.link;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    protected final void onSuccess(JsonObject json) {
        // Every field defaults when its key is absent: false, 0 or an empty string. enabled is
        // true only when the value is the exact string "true".
        JsonObject data = json.getObject(StringResources.get(683));
        String verifiedKey = StringResources.get(705);
        this.verified = data.has(verifiedKey) ? data.getBoolean(verifiedKey) : false;
        String expiryKey = StringResources.get(684);
        this.expiryTime = data.has(expiryKey) ? data.getLong(expiryKey) : 0L;
        String noticeKey = StringResources.get(690);
        this.notice = data.has(noticeKey) ? data.getString(noticeKey) : "";
        String descKey = StringResources.get(687);
        this.description = data.has(descKey) ? data.getString(descKey) : "";
        String linkKey = StringResources.get(706);
        this.link = data.has(linkKey) ? data.getString(linkKey) : "";
        String enabledKey = StringResources.get(692);
        this.enabled = data.has(enabledKey) ? data.getString(enabledKey).equals("true") : false;
        String accountKey = StringResources.get(685);
        if (data.has(accountKey)) {
            data.getString(accountKey);
        }

        String extraKey = StringResources.get(686);
        this.extra = data.has(extraKey) ? data.getString(extraKey) : "";
        String fileSizeKey = StringResources.get(688);
        this.fileSize = data.has(fileSizeKey) ? data.getLong(fileSizeKey) : 0L;
        String noteKey = StringResources.get(689);
        this.note = data.has(noteKey) ? data.getString(noteKey) : "";
        String userIdKey = StringResources.get(691);
        this.userId = data.has(userIdKey) ? data.getLong(userIdKey) : 0L;

        String contactKey = StringResources.get(693);
        JsonObject contact = null;
        if (data.has(contactKey)) contact = data.getObject(contactKey);

        // Contact fields are written to AppData only when the contact object exists. Otherwise the
        // earlier AppData values stay as they were.
        if (contact != null) {
            String nameKey = StringResources.get(694);
            AppData.contactName = contact.has(nameKey) ? contact.getString(nameKey) : "";
            String cPhoneKey = StringResources.get(695);
            AppData.contactPhone = contact.has(cPhoneKey) ? contact.getString(cPhoneKey) : "";
            String cMailKey = StringResources.get(696);
            AppData.contactEmail = contact.has(cMailKey) ? contact.getString(cMailKey) : "";
            String addrKey = StringResources.get(697);
            AppData.contactAddress = contact.has(addrKey) ? contact.getString(addrKey) : "";
            String statusKey = StringResources.get(698);
            AppData.contactStatus = contact.has(statusKey) ? contact.getString(statusKey) : "";
        }

        String mainServerKey = StringResources.get(699);
        String hostKey = StringResources.get(700);
        String portKey = StringResources.get(701);
        JsonObject mainServer = null;
        if (data.has(mainServerKey)) mainServer = data.getObject(mainServerKey);

        // When the main server entry is missing, the PollingConnection host and port keep their
        // earlier values.
        if (mainServer != null) {
            PollingConnection.host = mainServer.has(hostKey) ? mainServer.getString(hostKey) : "";
            PollingConnection.port = mainServer.has(portKey) ? mainServer.getString(portKey) : "";
        }

        // A missing backup array throws, and that is caught, so the host list is untouched. An
        // empty array also keeps the old list, because clearing happens only when at least one
        // entry is present. A malformed entry is skipped alone and the remaining entries are still
        // added.
        try {
            JsonArray backupArray = data.getArray(StringResources.get(702));
            if (backupArray.length() > 0) PollingConnection.clearHosts();

            for (int i = 0; i < backupArray.length(); ++i) {
                try {
                    JsonObject backup = backupArray.getJsonObject(i);
                    PollingConnection.addHost(backup.has(hostKey) ? backup.getString(hostKey) : "", backup.has(portKey) ? backup.getString(portKey) : "");
                } catch (JsonException ignored) {
                }
            }
        } catch (JsonException ignored) {
        }

        String chatServerKey = StringResources.get(703);
        JsonObject chatServer = null;
        if (data.has(chatServerKey)) chatServer = data.getObject(chatServerKey);

        // The chat server and its backup list follow the same rules as the main server, but they
        // update Cache instead.
        if (chatServer != null) {
            Cache.host = chatServer.has(hostKey) ? chatServer.getString(hostKey) : "";
            Cache.port = chatServer.has(portKey) ? chatServer.getString(portKey) : "";
        }

        try {
            JsonArray backupArray = data.getArray(StringResources.get(704));
            if (backupArray.length() > 0) Cache.clearHosts();

            for (int i = 0; i < backupArray.length(); ++i) {
                try {
                    JsonObject backup = backupArray.getJsonObject(i);
                    Cache.addHost(backup.has(hostKey) ? backup.getString(hostKey) : "", backup.has(portKey) ? backup.getString(portKey) : "");
                } catch (JsonException ignored) {
                }
            }
        } catch (JsonException ignored) {
        }

        // User parsing comes last, so a failure there cannot undo the fields and hosts already set
        // above.
        this.parseUser(data);
    }

    /**
     * The user object of a login reply's data as a UserInfo (null when there is none); the
     * password login's reply (ActivationRequest) carries it too.
     */
    static UserInfo readUser(JsonObject data) {
        ServerSync reply = new ServerSync();
        reply.parseUser(data);
        return reply.settings;
    }

    private void parseUser(JsonObject data) {
        // A missing user object throws, and the catch only prints the trace, so settings keeps its
        // earlier value. For a fresh instance that value is null, which readUser returns.
        try {
            JsonObject user = data.getObject(StringResources.get(708));
            String uidKey = StringResources.get(709);
            String unameKey = StringResources.get(710);
            String nameKey = StringResources.get(711);
            String sexKey = StringResources.get(712);
            String birthKey = StringResources.get(713);
            String photoKey = StringResources.get(714);
            String cPhoneKey = StringResources.get(715);
            String statusKey = StringResources.get(716);
            String lastActiveKey = StringResources.get(717);
            String followKey = StringResources.get(718);
            String followingKey = StringResources.get(719);
            long uid0 = user.has(uidKey) ? user.getLong(uidKey) : 0L;
            String username = user.has(unameKey) ? user.getString(unameKey) : "";
            String name = user.has(nameKey) ? user.getString(nameKey) : "";
            int sex = user.has(sexKey) ? user.getInt(sexKey) : 0;
            String birth = user.has(birthKey) ? user.getString(birthKey) : "";
            String photo = user.has(photoKey) ? user.getString(photoKey) : "";
            String cPhone = user.has(cPhoneKey) ? user.getString(cPhoneKey) : "";
            String status = user.has(statusKey) ? user.getString(statusKey) : "";
            long lastActive = user.has(lastActiveKey) ? user.getLong(lastActiveKey) : 0L;
            // A new UserInfo replaces any earlier one, so values from an earlier reply never carry
            // over into it.
            this.settings = new UserInfo();
            this.settings.setUserId(uid0);
            this.settings.setUserName(username);
            this.settings.setDisplayName(name);
            this.settings.setGender(sex);
            this.settings.setBirthday(birth);
            this.settings.setAvatar(photo);
            this.settings.setStatus(status);
            this.settings.setPhone(cPhone);
            this.settings.setLastActionTime(lastActive);
            int follow = user.has(followKey) ? user.getInt(followKey) : 0;
            // A subscription is set only when the follow count is positive. Its second argument
            // comes from the following flag and defaults to false.
            if (follow > 0) {
                boolean following = user.has(followingKey) ? user.getBoolean(followingKey) : false;
                this.settings.setSubscription(true, following);
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final String buildPath() {
        return "";
    }

    public final boolean isVerified() {
        return this.verified;
    }

    /**
     * The server wants a new password set before the app is used (the same flag).
     */
    public final boolean mustChangePassword() {
        return this.verified;
    }

    public final UserInfo getSettings() {
        return this.settings;
    }
}
