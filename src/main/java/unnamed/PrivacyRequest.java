package unnamed;

import java.util.Hashtable;

/**
 * Privacy settings request. TYPE_LIST fetches all settings (ids 1 to 7, each with its value, 1
 * meaning on) into getPrivacyStore; TYPE_UPDATE sets one id to one value. The reply's code is
 * checked by ApiRequest; the value reported for an update is the one the server echoes, or the
 * value sent when it echoes none.
 */
public final class PrivacyRequest extends ApiRequest {
    public static final int TYPE_LIST = 0;
    public static final int TYPE_UPDATE = 1;

    public final int type;
    private final int privacyId;
    private int privacyValue;
    private final LongHashtable privacyStore = new LongHashtable();

    public PrivacyRequest(int type, int privacyId, int privacyValue, RequestListener listener) {
        this.type = type;
        this.privacyId = privacyId;
        this.privacyValue = privacyValue;
        this.listener = listener;
        this.baseUrl = type == TYPE_LIST ? "https://api.chat.example/api/privacy/getList?" : "https://api.chat.example/api/privacy/update?";
    }

    public final LongHashtable getPrivacyStore() {
        return this.privacyStore;
    }

    public final int getPrivacyId() {
        return this.privacyId;
    }

    public final int getPrivacyValue() {
        return this.privacyValue;
    }

    public final int getPrivacyType() {
        return this.privacyValue;
    }

    protected final void onSuccess(JsonObject response) {
        JsonObject data = response.optObject("data");
        if (data == null) {
            return;
        }
        if (this.type == TYPE_LIST) {
            for (int id = 1; id <= 7; id++) {
                String key = String.valueOf(id);
                if (data.has(key)) {
                    this.privacyStore.put(id, data.getInt(key));
                }
            }
        } else if (data.has("value")) {
            this.privacyValue = data.getInt("value");
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("session_key", RetryManager.getInstance().getMessage());
        if (this.type == TYPE_UPDATE) {
            params.put("id", String.valueOf(this.privacyId));
            params.put("value", String.valueOf(this.privacyValue));
        }
        return buildQuery(params);
    }
}
