package unnamed;

import java.util.Hashtable;

public final class SetPasswordRequest extends ApiRequest {

    private String phone;

    private String oldPassword;

    private String newPassword;

    public SetPasswordRequest(String phone, String oldPassword, String newPassword, RequestListener callback) {
        baseUrl = "https://login.example/api/login/setPassword?";
        this.phone = phone;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.listener = callback;
    }

    /**
     * The response is ignored; only the callback passed in sees the outcome.
     */
    protected final void onSuccess(JsonObject json) {
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        // Appending to an empty buffer turns a null value into the text "null" rather than leaving
        // it null.
        params.put("phone_num", new StringBuffer().append("").append(phone).toString());
        params.put("old_password", new StringBuffer().append("").append(oldPassword).toString());
        params.put("new_password", new StringBuffer().append("").append(newPassword).toString());
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
