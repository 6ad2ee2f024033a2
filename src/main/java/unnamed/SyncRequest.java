/*
 * Sends one HTTP POST built from a phone and secret, then stores what the JSON reply contains.
 * execute gets the body from buildBody, which XORs the encoded parameters with a key made from
 * startTime. It sends startTime and the body length as query parameters, then reads, validates and
 * parses the reply. parseResponse fills this object's fields, builds an UploadRecord and
 * overwrites static state in AppSessionStore, SocketWorker and UploadClient. The result code
 * starts at -603, any caught failure replaces it, and the callback is told of failure or success
 * at the end.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.pki.CertificateException;

public class SyncRequest extends HttpRequest {
    /**
     * Package-private; buildBody sends it in the request body.
     */
    String phone;
    private boolean hasMore = false;
    private String remark = "";
    private String secret;
    private long serverTime = 0L;
    private long expireTime = 0L;
    private boolean verified = false;
    private String userName = "";
    private String token = "";
    private String email = "";
    private String signature = "";
    private UploadRecord record;
    /**
     * The same value is sent as a query parameter and used in the body's XOR key, so it must not
     * change between buildBody and buildQuery within one execute.
     */
    protected long startTime = System.currentTimeMillis();

    /**
     * Leaves url, callback, phone and secret unset; startTime still comes from the field
     * initializer.
     */
    public SyncRequest() {
    }

    /**
     * The target URL is fixed by StringTable entry 501; startTime is taken again here, at
     * construction.
     */
    public SyncRequest(final String phone, final String secret, final TransferCallback callback) {
        this.url = StringTable.getString(501);
        this.callback = callback;
        this.phone = phone;
        this.secret = secret;
        this.startTime = System.currentTimeMillis();
    }

    public final void execute() {
        // -603 is the "no error yet" marker that the code after the try block checks; each failure
        // path overwrites it.
        this.code = -603;
        this.http = new HttpClient();
        try {
            // The body is built first because its length is needed for the query; a null body
            // counts as size 0.
            byte[] params = this.buildBody();
            long size = params == null ? 0L : params.length;
            Hashtable header = new Hashtable();
            header.put(StringTable.getString(494), String.valueOf(this.startTime));
            header.put(StringTable.getString(495), String.valueOf(size));
            // buildQuery turns the table into a string that is appended directly to the URL.
            String paramStr = this.buildQuery(header);
            InputStream stream = this.http.post(this.url + paramStr, params);

            int status = this.http.getResponseCode();
            // A non-200 status becomes the code and is reported here. Returning skips the notify
            // at the end, so failure is reported once; finally still closes the connection.
            if (status != 200) {
                this.code = status;
                this.notifyFailure();
                return;
            }
            String headerName = StringTable.getString(527);
            // The header's value is passed to readResponse, with an empty string when the header
            // is absent.
            final String responseText = this.readResponse(stream,
                    this.http.getHeader(headerName) == null ? "" : this.http.getHeader(headerName));

            new StringBuffer().append("> Response: ").append(responseText).toString();
            final JsonObject response = new JsonObject(responseText);
            // When validateResp rejects the reply, execute returns without calling either notify
            // method itself; the connection is still closed.
            if (this.validateResp(response)) {
                parseResponse(response);
            } else {
                return;
            }
        } catch (InvalidSessionKeyException e) {
            throw e;
        } catch (CertificateException e) {
            // The result is -647.
            this.code = -603 - 44;
        } catch (SecurityException e) {
            // Security and I/O failures share the code -607.
            this.code = -607;
        } catch (IOException e) {
            this.code = -607;
        } catch (ConnectException e) {
            this.code = -606;
        } catch (ParseException e) {
            this.code = -610;
        } catch (Exception e) {
            this.code = -604;
        } catch (OutOfMemoryError e) {
            this.code = -604;
        } finally {
            // Runs on every exit from the try block, including the early returns and the rethrow.
            if (this.http != null) {
                this.http.close();
            }
        }
        // -603 stays set only when no error occurred
        if (this.code != -603) {
            this.notifyFailure();
        } else {
            this.notifySuccess();
        }
    }

    /**
     * Collects phone, secret, device name and string, permission info and fixed values into a
     * table, encodes it, then XORs it. Subclasses may override this; execute uses the returned
     * length for its size parameter.
     */
    protected byte[] buildBody() {
        Hashtable header = new Hashtable();
        header.put(StringTable.getString(479), this.phone);
        header.put(StringTable.getString(480), this.secret);
        String deviceString = Permissions.getDeviceString();
        String deviceName = Permissions.getDeviceName();
        header.put(StringTable.getString(482), StringTable.getString(481));
        header.put(StringTable.getString(483), String.valueOf(6));
        header.put(StringTable.getString(484), deviceName);
        header.put(StringTable.getString(485), deviceString);
        header.put(StringTable.getString(486), String.valueOf(6002));
        header.put(StringTable.getString(487), Permissions.getInfo(StringTable.getString(492)));
        header.put(StringTable.getString(491), Permissions.getCombinedInfo(StringTable.getString(493), StringTable.getString(496)));
        header.put(StringTable.getString(497), StringTable.getString(481));
        String query = this.encodeParams(header);
        // the body is encoded with a key derived from the start time
        final String dt = String.valueOf(this.startTime) + ConfigValues.getFirstValue();
        byte[] body = TaggedValue.xorBytes(ByteUtils.toUtf8Bytes(query), ByteUtils.toUtf8Bytes(dt));
        return body;
    }

    public final long getServerTime() {
        return this.serverTime;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getEmail() {
        return this.email;
    }

    public final boolean isVerified() {
        return this.verified;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    /**
     * Reads the object under StringTable key 503. Each scalar is checked with has first, so absent
     * keys yield false, 0 or "" instead of a read.
     */
    protected final void parseResponse(final JsonObject json) {
        final JsonObject data = json.getObject(StringTable.getString(503));
        final String hasMore = StringTable.getString(525);
        this.hasMore = data.has(hasMore) ? data.getBoolean(hasMore) : false;
        final String serverTime = StringTable.getString(504);
        this.serverTime = data.has(serverTime) ? data.getLong(serverTime) : 0L;
        final String token = StringTable.getString(510);
        this.token = data.has(token) ? data.getString(token) : "";
        final String userName = StringTable.getString(507);
        this.userName = data.has(userName) ? data.getString(userName) : "";
        final String email = StringTable.getString(526);
        this.email = data.has(email) ? data.getString(email) : "";
        final String verified = StringTable.getString(512);
        // Only the exact string "true" sets the flag; "TRUE" or any other value gives false.
        this.verified = data.has(verified) ? data.getString(verified).equals("true") : false;
        final String expireSuccessInfoEnable = StringTable.getString(505);
        if (data.has(expireSuccessInfoEnable)) {
            data.getString(expireSuccessInfoEnable);
        }
        final String removeExpiredInfo = StringTable.getString(506);
        this.remark = data.has(removeExpiredInfo) ? data.getString(removeExpiredInfo) : "";
        final String removeExpiredTimeMs = StringTable.getString(508);
        this.expireTime = data.has(removeExpiredTimeMs) ? data.getLong(removeExpiredTimeMs) : 0L;
        final String removeMddRn = StringTable.getString(509);
        this.signature = data.has(removeMddRn) ? data.getString(removeMddRn) : "";
        final String singleCallAlertEnable = StringTable.getString(511);
        if (data.has(singleCallAlertEnable)) {
            data.getLong(singleCallAlertEnable);
        }
        final String singleCallAlertInfo = StringTable.getString(513);
        final JsonObject multiCallAlertEnable = data.has(singleCallAlertInfo) ? data.getObject(singleCallAlertInfo) : null;
        // When this object is present, all five AppSessionStore fields are overwritten, missing
        // keys becoming "". When it is absent, their earlier values stay.
        if (multiCallAlertEnable != null) {
            final String multiCallAlertIntervalMs = StringTable.getString(514);
            AppSessionStore.lastError = multiCallAlertEnable.has(multiCallAlertIntervalMs) ? multiCallAlertEnable.getString(multiCallAlertIntervalMs) : "";
            final String multiCallAlertMaxEntries = StringTable.getString(515);
            AppSessionStore.lastMessage = multiCallAlertEnable.has(multiCallAlertMaxEntries) ? multiCallAlertEnable.getString(multiCallAlertMaxEntries) : "";
            final String people = StringTable.getString(516);
            AppSessionStore.lastTitle = multiCallAlertEnable.has(people) ? multiCallAlertEnable.getString(people) : "";
            final String forwardDeletedMessageTipEnable = StringTable.getString(517);
            AppSessionStore.lastSender = multiCallAlertEnable.has(forwardDeletedMessageTipEnable) ? multiCallAlertEnable.getString(forwardDeletedMessageTipEnable) : "";
            final String recallReplaceSender = StringTable.getString(518);
            AppSessionStore.lastPreview = multiCallAlertEnable.has(recallReplaceSender) ? multiCallAlertEnable.getString(recallReplaceSender) : "";
        }
        final String defaultSocketInfo = StringTable.getString(519);
        // The same ip and port key names are used for the socket address, the socket list, the
        // proxy and the proxy list.
        final String ip = StringTable.getString(520);
        final String port = StringTable.getString(521);
        final JsonObject socketAddress = data.has(defaultSocketInfo) ? data.getObject(defaultSocketInfo) : null;
        // Without this object the SocketWorker host and port keep their previous values.
        if (socketAddress != null) {
            SocketWorker.host = socketAddress.has(ip) ? socketAddress.getString(ip) : "";
            SocketWorker.port = socketAddress.has(port) ? socketAddress.getString(port) : "";
        }
        try {
            JsonArray socketList;
            // Existing hosts are cleared only when the new list is non-empty, so an empty list
            // keeps them. A ParseException while fetching the array skips the whole list.
            if ((socketList = data.getArray(StringTable.getString(522))).size() > 0) {
                SocketWorker.clearHosts();
            }
            for (int i = 0; i < socketList.size(); ++i) {
                // A bad entry is skipped alone and the loop goes on; entries missing ip or port
                // are added with "".
                try {
                    final JsonObject macIp = socketList.getJSONObject(i);
                    SocketWorker.addHost(macIp.has(ip) ? macIp.getString(ip) : "", macIp.has(port) ? macIp.getString(port) : "");
                } catch (ParseException e) {
                }
            }
        } catch (ParseException e) {
        }
        final String httpProxyInfo = StringTable.getString(523);
        final JsonObject proxy = data.has(httpProxyInfo) ? data.getObject(httpProxyInfo) : null;
        // Same pattern as the socket address: UploadClient's host and port change only when the
        // proxy object is present.
        if (proxy != null) {
            UploadClient.host = proxy.has(ip) ? proxy.getString(ip) : "";
            UploadClient.port = proxy.has(port) ? proxy.getString(port) : "";
        }
        try {
            final JsonArray proxies = data.getArray(StringTable.getString(524));
            // Same pattern as the socket list: endpoints are replaced only when the new list has
            // entries.
            if (proxies.size() > 0) {
                UploadClient.clearEndpoints();
            }
            for (int j = 0; j < proxies.size(); ++j) {
                try {
                    final JsonObject jsonObject = proxies.getJSONObject(j);
                    UploadClient.addEndpoint(jsonObject.has(ip) ? jsonObject.getString(ip) : "", jsonObject.has(port) ? jsonObject.getString(port) : "");
                } catch (ParseException e) {
                }
            }
        } catch (ParseException e) {
        }
        try {
            // Every read below can throw ParseException, which lands in the catch at the end. If
            // it comes before the record is created, the previous record (null at first) is kept.
            final JsonObject recordJson = data.getObject(StringTable.getString(528));
            final String mid = StringTable.getString(529);
            final String packageName = StringTable.getString(530);
            final String pic = StringTable.getString(531);
            final String recordType = StringTable.getString(532);
            final String msg = StringTable.getString(533);
            final String link = StringTable.getString(534);
            final String cid = StringTable.getString(535);
            final String exp = StringTable.getString(536);
            final String timeStamp = StringTable.getString(537);
            final String ts = StringTable.getString(538);
            final String forwardDeletedMessageTip = StringTable.getString(539);
            final long id = recordJson.has(mid) ? recordJson.getLong(mid) : 0L;
            final String title = recordJson.has(packageName) ? recordJson.getString(packageName) : "";
            final String imageUrl = recordJson.has(pic) ? recordJson.getString(pic) : "";
            final int status = recordJson.has(recordType) ? recordJson.getInt(recordType) : 0;
            final String downloadUrl = recordJson.has(msg) ? recordJson.getString(msg) : "";
            final String redirectUrl = recordJson.has(link) ? recordJson.getString(link) : "";
            final String mimeType = recordJson.has(cid) ? recordJson.getString(cid) : "";
            final String localPath = recordJson.has(exp) ? recordJson.getString(exp) : "";
            final long size = recordJson.has(timeStamp) ? recordJson.getLong(timeStamp) : 0L;
            record = new UploadRecord();
            record.setId(id);
            record.setTitle(title);
            record.setThumbUrl(imageUrl);
            record.setStatus(status);
            // The setters don't follow the local names: the value named downloadUrl goes to
            // setMessage and redirectUrl goes to setUrl.
            record.setMessage(downloadUrl);
            record.setUrl(redirectUrl);
            record.setLocalPath(localPath);
            record.setMimeType(mimeType);
            record.setSize(size);
            // This read comes after the record is assigned, so a failure here leaves a populated
            // record that is not marked finished.
            final int tsInt = recordJson.has(ts) ? recordJson.getInt(ts) : 0;
            // markFinished runs only for a positive value; its second flag defaults to false when
            // the key is absent.
            if (tsInt > 0) {
                final boolean downloading = recordJson.has(forwardDeletedMessageTip) ? recordJson.getBoolean(forwardDeletedMessageTip) : false;
                record.markFinished(true, downloading);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected final String getPath() {
        return "";
    }

    /**
     * Stays false unless a parsed response set it.
     */
    public final boolean isHasMore() {
        return this.hasMore;
    }

    /**
     * Null until a response with a readable record object has been parsed.
     */
    public final UploadRecord getRecordValue() {
        return this.record;
    }
}
