/*
 * Requests app info from the common API and keeps the answer in fields read through the getters.
 * buildPath sends method app.getinfo with appId, version 1.0 and the session key. onSuccess copies
 * fields from the "data" object and uses an empty string for each absent key. It takes the tip
 * message and URL from the first entry of "tip".
 */
package unnamed;

import java.util.Hashtable;

public final class UpdateInfoRequest extends ApiRequest {
    private String url;
    private String version;
    private String clientLink;
    private String forceVersion;
    private String tipMessage;
    private String tipUrl;
    /**
     * Length of the last non-empty tip array, though only the first entry's fields are kept.
     */
    private int tipCount;

    public final String getUrl() {
        return this.url;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getClientLink() {
        return this.clientLink;
    }

    public final String getForceVersion() {
        return this.forceVersion;
    }

    public final String getTipMessage() {
        return this.tipMessage;
    }

    public final String getTipUrl() {
        return this.tipUrl;
    }

    public final int getTipCount() {
        return this.tipCount;
    }

    public UpdateInfoRequest(RequestListener listener) {
        // Every string starts empty and tipCount at 0, so the getters return these values until
        // onSuccess replaces them.
        this.baseUrl = "http://api.messenger.example/api/common?";
        this.listener = listener;
        this.url = "";
        this.version = "";
        this.clientLink = "";
        this.forceVersion = "";
        this.tipMessage = "";
        this.tipUrl = "";
        this.tipCount = 0;
    }

    @Override
    public final void onStart() {
        // Reports onError to the listener as the request starts and then drops it, so a repeated
        // onStart reports nothing and the listener field stays null afterwards.
        if (this.listener != null) {
            this.listener.onError(this);
            this.listener = null;
        }
    }

    @Override
    protected final void onSuccess(JsonObject json) {
        JsonObject data = json.getObject("data");
        // JSON key ver fills version, clg fills clientLink and force_ver fills forceVersion.
        this.url = data.has("url") ? data.getString("url") : "";
        this.version = data.has("ver") ? data.getString("ver") : "";
        this.clientLink = data.has("clg") ? data.getString("clg") : "";
        if (data.has("unr")) {
            data.getString("unr");
        }
        this.forceVersion = data.has("force_ver") ? data.getString("force_ver") : "";
        JsonArray tips = null;
        if (data.has("tip")) {
            JsonArray tip = data.getArray("tip");
            tips = tip;
        }
        // A missing or empty tip array leaves tipCount, tipMessage and tipUrl as they were.
        // Example: three tips set tipCount to 3 and take msg and url from index 0.
        if (tips != null && tips.length() > 0) {
            this.tipCount = tips.length();
            JsonObject first = tips.getJsonObject(0);
            this.tipMessage = first.has("msg") ? first.getString("msg") : "";
            this.tipUrl = first.has("url") ? first.getString("url") : "";
            if (first.has("ico")) {
                first.getString("ico");
            }
        }
    }

    @Override
    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("method", "app.getinfo");
        // appId comes from Settings.getQuaternary() and session_key from RetryManager's
        // getMessage(); buildQuery turns the table into the returned path.
        params.put("appId", Settings.getQuaternary());
        params.put("v", "1.0");
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
