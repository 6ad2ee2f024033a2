/*
 * Logs in by posting the username, a salted hash of the password and device details, then copies
 * the response into session fields and into static server settings used elsewhere. execute runs
 * the whole request on the calling thread. It builds the body, appends the request time and body
 * size to baseUrl, posts, checks the HTTP code and the response, and hands the parsed JSON to
 * onSuccess. status starts at -603 and every failure overwrites it, so the final check on status
 * alone chooses between notifySuccess and notifyFailed. The getters expose the parsed values once
 * execute has finished.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.pki.CertificateException;

public final class LoginTask extends ApiRequest {

    private String username;
    private String hashedPassword;
    private long loginTimestamp;
    private String authToken;
    private String secretKey;
    private long expireTime;
    private String displayName;
    private String sessionKey;
    private boolean loggedIn;
    private long userId;
    /**
     * This is taken once at construction, so repeated execute calls send the same timestamp in
     * both the body and the query.
     */
    private long requestTime;

    public LoginTask(String user, String password, RequestListener handler) {
        // baseUrl comes from the resource table, and execute appends the query string directly to
        // it.
        baseUrl = StringResources.get(682);
        listener = handler;
        username = user;
        hashedPassword = password;
        retryLimit = 100;
        loginTimestamp = 0L;
        authToken = "";
        secretKey = "";
        expireTime = 0L;
        displayName = "";
        sessionKey = "";
        loggedIn = false;
        requestTime = System.currentTimeMillis();
    }

    public final long getLoginTimestamp() { return loginTimestamp; }
    public final String getSessionKey() { return sessionKey; }
    public final String getSecretKey() { return secretKey; }
    public final long getExpireTime() { return expireTime; }
    public final boolean isLoggedIn() { return loggedIn; }
    public final String getDisplayName() { return displayName; }
    public final long getUserId() { return userId; }

    public final void execute() {
        // Success is detected later by this value surviving unchanged; each catch and the non-200
        // branch replace it.
        status = -603;
        http = new HttpTransport();
        try {
            Hashtable ht = new Hashtable();
            ht.put(StringResources.get(659), username);
            // Only the result of hashWithSalt on the username and password goes into the
            // parameters.
            String wsHashedPw = ResourceConfig.hashWithSalt(username, hashedPassword);
            ht.put(StringResources.get(670), wsHashedPw);
            String deviceId = ByteCodec.getImei();
            String deviceModel = ByteCodec.getPlatform();
            byte devicePlatform = ByteCodec.getPlatformType();
            ht.put(StringResources.get(662), StringResources.get(661));
            ht.put(StringResources.get(663), String.valueOf(devicePlatform));
            ht.put(StringResources.get(664), deviceModel);
            ht.put(StringResources.get(665), deviceId);
            ht.put(StringResources.get(666), String.valueOf(ByteCodec.getVersionCode()));
            ht.put(StringResources.get(667), ByteCodec.getProperty(StringResources.get(672)));
            ht.put(StringResources.get(671), ByteCodec.getProperty(StringResources.get(673), StringResources.get(676)));
            // The parameters are encoded into the body string here, while the separate query
            // string built below carries only the time and the size.
            String params = encodeQuery(ht);
            String timestampStr = String.valueOf(requestTime);
            String serverKey = Settings.getPrimary();
            String combined = new StringBuffer().append(timestampStr).append(serverKey).toString();
            // request body: encoded parameters followed by the timestamp and key
            byte[] bodyBytes = ByteCodec.toUtf8Bytes(params);
            byte[] sigBytes = ByteCodec.toUtf8Bytes(combined);
            byte[] merged = ByteCodec.concatBytes(bodyBytes, sigBytes);
            // The size is the length of the merged byte array, or 0 when the merge returns null.
            long bodySize = (merged == null ? 0L : merged.length);
            Hashtable ht2 = new Hashtable();
            ht2.put(StringResources.get(674), String.valueOf(requestTime));
            ht2.put(StringResources.get(675), String.valueOf(bodySize));
            String parameters = buildQuery(ht2);
            String url = new StringBuffer().append(baseUrl).append(parameters).toString();
            InputStream is = http.openPost(url, merged);
            int code = http.getResponseCode();
            // Returning from inside try still runs finally, so the transport is closed; the status
            // check below is skipped, so notifyFailed fires only once.
            if (code != 200) {
                status = code;
                notifyFailed();
                return;
            }
            String ct = StringResources.get(707);
            // A missing content type header becomes an empty string before readBody.
            String contentType = (http.getHeader(ct) == null ? "" : http.getHeader(ct));
            String body = readBody(is, contentType);
            JsonObject json = new JsonObject(body);
            // A failed validation returns without this method calling notifySuccess or
            // notifyFailed.
            if (!validateResponse(json)) return;
            onSuccess(json);
        } catch (InvalidSessionKeyException e) {
            throw e;
        } catch (CertificateException e) {
            status = -647;
        } catch (SecurityException e) {
            status = -607;
        } catch (IOException e) {
            status = -607;
        } catch (ConnectException e) {
            status = -606;
        } catch (JsonException e) {
            status = -610;
        } catch (Exception e) {
            status = -604;
        } catch (OutOfMemoryError e) {
            status = -604;
        } finally {
            if (http != null) { http.close(); }
        }
        // An exception escaping onSuccess is caught above, so the status it sets also ends here in
        // notifyFailed.
        if (status != -603) { notifyFailed(); return; }
        notifySuccess();
    }

    /**
     * Reads the data object. Each field falls back to an empty string, 0 or false when its key is
     * absent, so earlier values are overwritten rather than kept.
     */
    protected final void onSuccess(JsonObject response) {
        JsonObject data = response.getObject(StringResources.get(683));
        String timestampKey = StringResources.get(684);
        loginTimestamp = (data.hasKey(timestampKey) ? data.getLong(timestampKey) : 0L);
        String contactsSection = StringResources.get(685);
        if (data.hasKey(contactsSection)) {
            data.getString(contactsSection);
        }
        String tokenKey = StringResources.get(686);
        authToken = (data.hasKey(tokenKey) ? data.getString(tokenKey) : "");
        String secretSection = StringResources.get(687);
        secretKey = (data.hasKey(secretSection) ? data.getString(secretSection) : "");
        String expireLongSection = StringResources.get(688);
        expireTime = (data.hasKey(expireLongSection) ? data.getLong(expireLongSection) : 0L);
        String nicknameSection = StringResources.get(689);
        displayName = (data.hasKey(nicknameSection) ? data.getString(nicknameSection) : "");
        String sessionSection = StringResources.get(690);
        sessionKey = (data.hasKey(sessionSection) ? data.getString(sessionSection) : "");
        String labelSection = StringResources.get(691);
        userId = (data.hasKey(labelSection) ? data.getLong(labelSection) : 0L);
        String loggedInKey = StringResources.get(692);
        // Only the exact string true sets the flag; any other value, including TRUE, leaves it
        // false.
        loggedIn = (data.hasKey(loggedInKey) ? data.getString(loggedInKey).equals("true") : false);
        String contactsKey = StringResources.get(693);
        JsonObject contacts = (data.hasKey(contactsKey) ? data.getObject(contactsKey) : null);
        // Contact values go into static AppData fields and are replaced only when the contacts
        // object is present.
        if (contacts != null) {
            String numbersSection = StringResources.get(694);
            AppData.contactName = (contacts.hasKey(numbersSection) ? contacts.getString(numbersSection) : "");
            String phoneSection = StringResources.get(695);
            AppData.contactPhone = (contacts.hasKey(phoneSection) ? contacts.getString(phoneSection) : "");
            String emailSection = StringResources.get(696);
            AppData.contactEmail = (contacts.hasKey(emailSection) ? contacts.getString(emailSection) : "");
            String addressSection = StringResources.get(697);
            AppData.contactAddress = (contacts.hasKey(addressSection) ? contacts.getString(addressSection) : "");
            String statusSection = StringResources.get(698);
            AppData.contactStatus = (contacts.hasKey(statusSection) ? contacts.getString(statusSection) : "");
        }
        String mainKey = StringResources.get(699);
        String hostSection = StringResources.get(700);
        String portSection = StringResources.get(701);
        JsonObject mainData = (data.hasKey(mainKey) ? data.getObject(mainKey) : null);
        // Host and port are kept as strings, and the same two key names are read from every server
        // object below.
        if (mainData != null) {
            PollingConnection.host = (mainData.hasKey(hostSection) ? mainData.getString(hostSection) : "");
            PollingConnection.port = (mainData.hasKey(portSection) ? mainData.getString(portSection) : "");
        }
        try {
            JsonArray altServer = data.getArray(StringResources.get(702));
            int count = altServer.length();
            // The host list is cleared only when the array has entries, so an empty array keeps
            // the existing hosts. A JsonException while reading the array also leaves them
            // untouched.
            if (count > 0) { PollingConnection.clearHosts(); }
            for (int i = 0; i < count; i++) {
                // A bad entry is skipped by the inner catch, and the remaining entries are still
                // added.
                try {
                    JsonObject obj = altServer.getJsonObject(i);
                    String host = (obj.hasKey(hostSection) ? obj.getString(hostSection) : "");
                    String port = (obj.hasKey(portSection) ? obj.getString(portSection) : "");
                    PollingConnection.addHost(host, port);
                } catch (JsonException e) {}
            }
        } catch (JsonException e) {}
        String chatKey = StringResources.get(703);
        // Chat servers follow the same pattern as above but are written to Cache instead of
        // PollingConnection.
        JsonObject chatData = (data.hasKey(chatKey) ? data.getObject(chatKey) : null);
        if (chatData != null) {
            Cache.host = (chatData.hasKey(hostSection) ? chatData.getString(hostSection) : "");
            Cache.port = (chatData.hasKey(portSection) ? chatData.getString(portSection) : "");
        }
        try {
            JsonArray altChat = data.getArray(StringResources.get(704));
            int count = altChat.length();
            if (count > 0) { Cache.clearHosts(); }
            for (int i = 0; i < count; i++) {
                try {
                    JsonObject obj = altChat.getJsonObject(i);
                    String host = (obj.hasKey(hostSection) ? obj.getString(hostSection) : "");
                    String port = (obj.hasKey(portSection) ? obj.getString(portSection) : "");
                    Cache.addHost(host, port);
                } catch (JsonException e) {}
            }
        } catch (JsonException e) {}
    }

    /**
     * execute assembles its own URL from baseUrl, so no path is contributed here.
     */
    protected final String buildPath() { return ""; }
}
