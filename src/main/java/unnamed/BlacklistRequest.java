/*
 * Builds and parses blacklist API calls of three kinds, chosen by requestType: 11 lists a page of
 * blocked users, 12 removes one user id, and 13 adds users given as one string. Each factory
 * method sets the kind, the listener, its own parameters and the base URL. buildPath then turns
 * that kind's fields into a query that also carries the session key. onSuccess fills the items
 * vector, and only for list requests.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class BlacklistRequest extends ApiRequest {
    /**
     * Stays -1 until a factory method sets 11, 12 or 13; buildPath and onSuccess both branch on
     * it.
     */
    private int requestType = -1;
    private int page = 0;
    private int recordsPerPage = 10;
    private long userId = -1;
    private String userIds = "";
    /**
     * Holds the Friend entries appended by onSuccess. It is not cleared here, so parsing twice on
     * one request appends the same users again.
     */
    private Vector items = new Vector();

    public static BlacklistRequest createList(int page, int size, RequestListener callback) {
        BlacklistRequest req = new BlacklistRequest();
        req.requestType = 11;
        req.listener = callback;
        req.page = page;
        req.recordsPerPage = size;
        req.baseUrl = "http://service.example/api/feed/blacklist/getList?";
        return req;
    }

    public static BlacklistRequest createDelete(long userId, RequestListener callback) {
        BlacklistRequest req = new BlacklistRequest();
        req.requestType = 12;
        req.listener = callback;
        req.userId = userId;
        req.baseUrl = "http://service.example/api/feed/blacklist/delete?";
        return req;
    }

    public static BlacklistRequest createAdd(String userIds, RequestListener callback) {
        BlacklistRequest req = new BlacklistRequest();
        req.requestType = 13;
        req.listener = callback;
        req.userIds = userIds;
        req.baseUrl = "http://service.example/api/feed/blacklist/add?";
        return req;
    }

    public final Vector getItems() {
        return this.items;
    }

    @Override
    protected final void onSuccess(JsonObject json) {
        JsonArray data;
        // Only list responses are parsed, and a null "data" yields no items; replies to delete and
        // add requests are ignored here.
        if (this.requestType == 11 && (data = json.isNull("data") ? null : json.getJsonArray("data")) != null) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                JsonObject obj = data.getObject(i);
                // Each field defaults when null: 0 for numbers, an empty string for text and "0"
                // for isFr. Only userId, displayName and avatar are used afterwards.
                long userId = obj.isNull("userId") ? 0 : obj.getLong("userId");
                String username = obj.isNull("username") ? "" : obj.getString("username");
                String displayName = obj.isNull("displayName") ? "" : obj.getString("displayName");
                String avatar = obj.isNull("avatar") ? "" : obj.getString("avatar");
                int gender = obj.isNull("gender") ? 0 : obj.getInt("gender");
                long dob = obj.isNull("dob") ? 0 : obj.getLong("dob");
                String phoneNumber = obj.isNull("phoneNumber") ? "" : obj.getString("phoneNumber");
                String isFr = obj.isNull("isFr") ? "0" : obj.getString("isFr");
                
                Friend info = new Friend();
                info.setUserId(userId);
                info.setDisplayName(displayName);
                // The avatar URL is stored per user in AppData rather than on the Friend object.
                AppData.setAvatarUrl(userId, avatar);
                this.items.addElement(info);
            }
        }
    }

    @Override
    protected final String buildPath() {
        Hashtable params = new Hashtable();
        if (this.requestType == 11) {
            params.put("page", String.valueOf(this.page));
            params.put("records", String.valueOf(this.recordsPerPage));
            // A fixed avatar size of 75 is sent with every list request.
            params.put("avtSize", String.valueOf(75));
        } else if (this.requestType == 13) {
            params.put("userIds", String.valueOf(this.userIds));
        } else if (this.requestType == 12) {
            params.put("userId", String.valueOf(this.userId));
        }
        // Every request kind carries the session key taken from RetryManager, including an unset
        // kind (-1) that has no other parameters.
        params.put("session_key", RetryManager.getInstance().getMessage());
        return this.buildQuery(params);
    }

    public final int getRequestType() {
        return this.requestType;
    }

    /**
     * Same as createList, kept as a second entry point.
     */
    public static BlacklistRequest create(int page, int size, RequestListener callback) {
        return createList(page, size, callback);
    }

    /**
     * Same value as getRequestType: 11, 12, 13, or -1 if no factory method was used.
     */
    public final int getAction() {
        return getRequestType();
    }
}
