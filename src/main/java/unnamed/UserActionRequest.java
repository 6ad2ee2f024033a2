package unnamed;

import java.util.Hashtable;

/**
 * Reports a user to the server (the profile's report item: type 2, no item); a nonzero data.code
 * in the reply becomes the status.
 */
public final class UserActionRequest extends ApiRequest {
    private final long userId;
    private final int type;
    private final long itemId;

    public UserActionRequest(long userId, int type, long itemId, RequestListener listener) {
        this.baseUrl = "http://friends.messenger.example/api/friend/report?";
        this.userId = userId;
        this.type = type;
        this.itemId = itemId;
        this.listener = listener;
    }

    public final void setId(int id) {
        setRequestId(id);
    }

    protected final void onSuccess(JsonObject response) {
        int code;
        if ((code = response.getJsonObject("data").getInt("code")) != 0) {
            status = code;
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("userId", "" + this.userId);
        params.put("type", "" + this.type);
        params.put("itemId", "" + this.itemId);
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
