package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One page of the friend requests received (count per page, pages from 1): each request is a
 * TimestampedMessage (sender id, name, greeting, time) from data.list, with data.last telling
 * that this is the last page and data.time the newest request's time.
 */
public final class FriendRequestsPage extends ApiRequest {
    private final int count;
    private final int page;
    private final Vector requests = new Vector();
    private boolean lastPage;
    private long latestTime;

    public FriendRequestsPage(RequestListener listener, int count, int page) {
        this.baseUrl = "https://api.chat.example/api/friend/getRequests?";
        this.listener = listener;
        this.count = count;
        this.page = page;
    }

    public final Vector getRequests() {
        return this.requests;
    }

    public final boolean isLastPage() {
        return this.lastPage;
    }

    public final long getLatestTime() {
        return this.latestTime;
    }

    protected final void onSuccess(JsonObject root) {
        JsonObject data = root.getObject("data");
        this.lastPage = data.has("last") && data.getBoolean("last");
        this.latestTime = data.has("time") ? data.getLong("time") : 0L;
        JsonArray list = data.optArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            try {
                JsonObject entry = list.getJsonObject(i);
                TimestampedMessage request = new TimestampedMessage();
                request.setUserId(entry.has("uid") ? entry.getLong("uid") : 0L);
                request.setSender(entry.has("dpn") ? entry.getString("dpn").trim() : "");
                request.setText(entry.has("msg") ? entry.getString("msg") : "");
                request.setTime(entry.has("time") ? entry.getLong("time") : 0L);
                this.requests.addElement(request);
            } catch (JsonException e) {
                // a bad entry is skipped
            }
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("page", String.valueOf(this.page));
        params.put("count", String.valueOf(this.count));
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
