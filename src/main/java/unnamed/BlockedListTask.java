package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches the user's blocked list for GroupManager, in pages of pageSize like FriendListTask (the
 * friend list): each entry a PhoneNumber with the user id, name and phone number; entries without
 * a name or an id are left out, their avatars are still recorded.
 */
public final class BlockedListTask extends ApiRequest {
    private int page;
    private final int pageSize;
    private int total;
    private final Vector friends = new Vector();

    public BlockedListTask(RequestListener handler, int pageSize) {
        this.baseUrl = "https://api.service.example/api/friend/getblocklist?";
        this.listener = handler;
        this.page = 1;
        this.pageSize = pageSize;
        this.retryLimit = 80;
    }

    public final Vector getFriends() {
        return this.friends;
    }

    /** A full page means another page may follow. */
    public final boolean nextPage() {
        if (this.total != this.pageSize) {
            return false;
        }
        this.page++;
        return true;
    }

    /** Dropped from the queue: the listener is told and let go. */
    public final void onStart() {
        if (this.listener != null) {
            this.listener.onError(this);
            this.listener = null;
        }
    }

    protected final void onSuccess(JsonObject response) {
        JsonArray list = response.getArray("data");
        this.total = list.length();
        for (int i = 0; i < this.total; i++) {
            try {
                JsonObject entry = list.getJsonObject(i);
                if (entry == null) {
                    continue;
                }
                PhoneNumber user = new PhoneNumber();
                user.parse(entry.hasKey("phoneNumber") ? entry.getString("phoneNumber").trim() : "");
                user.setUserId(entry.hasKey("userId") ? entry.getLong("userId") : 0L);
                String name = entry.hasKey("displayName") ? entry.getString("displayName").trim() : "";
                user.setDisplayName(name);
                String avatar = entry.hasKey("avatar") ? entry.getString("avatar").trim() : "";
                if (!avatar.equals("")) {
                    AppData.setAvatarUrl(user.getUserId(), avatar);
                }
                if (!name.equals("") && user.getUserId() != 0L) {
                    this.friends.addElement(user);
                }
            } catch (Exception e) {
            }
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("session_key", RetryManager.getInstance().getMessage());
        params.put("avatarSize", "35");
        params.put("page", String.valueOf(this.page));
        params.put("records", String.valueOf(this.pageSize));
        return buildQuery(params);
    }
}
