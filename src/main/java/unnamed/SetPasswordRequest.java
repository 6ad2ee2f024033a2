package unnamed;

import java.util.Hashtable;

public final class SetPasswordRequest extends HttpRequest {

    private String phone;

    private String oldPassword;

    private String newPassword;

    public SetPasswordRequest(String phone, String oldPassword, String newPassword, TransferCallback callback) {
        url = "https://login.example/api/login/setPassword?";
        this.phone = phone;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.callback = callback;
    }

    /**
     * The response is ignored; only the callback passed in sees the outcome.
     */
    protected final void handleResponse(JsonObject json) {
    }

    protected final String buildParams() {
        Hashtable params = new Hashtable();
        // Appending to an empty buffer turns a null value into the text "null" rather than leaving
        // it null.
        params.put("phone_num", new StringBuffer().append("").append(phone).toString());
        params.put("old_password", new StringBuffer().append("").append(oldPassword).toString());
        params.put("new_password", new StringBuffer().append("").append(newPassword).toString());
        params.put("session_key", Session2.getInstance().getSessionKey());
        return buildQuery(params);
    }
}
