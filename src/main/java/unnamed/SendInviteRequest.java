package unnamed;

import java.util.Hashtable;

/**
 * Has the server send the invite SMS to the phone numbers (comma-separated) for free. The reply,
 * also the error 2013 (quota used up), tells how many free invites are left (data.count).
 */
public final class SendInviteRequest extends ApiRequest {
    private final String phones;
    private final String message;
    private final int type;
    private int inviteCount;

    public SendInviteRequest(String phones, String message, int type, RequestListener listener) {
        this.baseUrl = "https://api.chat.example/api/friend/invite?";
        this.phones = phones;
        this.message = message;
        this.type = type;
        this.listener = listener;
    }

    public final int getInviteCount() {
        return this.inviteCount;
    }

    protected final boolean validateResponse(JsonObject json) {
        JsonObject data = json.optObject("data");
        if (data != null && data.has("count")) {
            this.inviteCount = data.getInt("count");
        }
        return super.validateResponse(json);
    }

    protected final void onSuccess(JsonObject root) {
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("phones", this.phones);
        params.put("message", this.message);
        params.put("type", String.valueOf(this.type));
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
