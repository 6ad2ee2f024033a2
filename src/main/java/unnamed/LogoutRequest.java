package unnamed;

import java.util.Hashtable;

/**
 * Logout (request kind 112, the account list's row 43, HomeScreen2): asks the login server to end
 * the session, whose key (RetryManager's message) goes as session_key, as SetPasswordRequest sends
 * it. The reply carries nothing that is read: its listener hears success (onLoaded) or failure
 * (onCancel). The account key and the two empty texts the list passes are not sent.
 */
public final class LogoutRequest extends ApiRequest {
    public LogoutRequest(int kind, String accountKey, String unused, String unused2, RequestListener listener) {
        this.baseUrl = "https://login.example/api/login/logout?";
        this.listener = listener;
    }

    protected final void onSuccess(JsonObject response) {
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
