package unnamed;

import java.util.Hashtable;

/**
 * Fetches the text of the invite SMS for the phone numbers (comma-separated) from the server
 * (data.message); the screens fall back to the app's share text when it is empty.
 */
public final class InviteMessageRequest extends ApiRequest {
    private final String phones;
    private String message = "";

    public InviteMessageRequest(String phones, RequestListener listener) {
        this.baseUrl = "https://api.chat.example/api/friend/inviteMessage?";
        this.phones = phones;
        this.listener = listener;
    }

    public final String getMessage() {
        return this.message;
    }

    protected final void onSuccess(JsonObject root) {
        JsonObject data = root.getObject("data");
        this.message = data.has("message") ? data.getString("message") : "";
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("phones", this.phones);
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
