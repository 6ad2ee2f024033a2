package unnamed;

import java.util.Hashtable;

/**
 * Saves the user's own profile: name, gender (0 male, 1 female) and date of birth. Only the
 * listener sees the outcome; the reply's code is checked by ApiRequest.
 */
public final class ProfileSubmitRequest extends ApiRequest {
    private final String name;
    private final int gender;
    private final String birthday;

    public ProfileSubmitRequest(String name, int gender, String birthday, RequestListener listener) {
        this.baseUrl = "https://api.chat.example/api/user/updateProfile?";
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.listener = listener;
    }

    protected final void onSuccess(JsonObject response) {
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("name", this.name);
        params.put("gender", String.valueOf(this.gender));
        params.put("dob", this.birthday);
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
