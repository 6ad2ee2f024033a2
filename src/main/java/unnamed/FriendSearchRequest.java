package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds users by phone number (the search screen). The reply lists the matches in the shape of
 * the friend suggestions (uid, avt, dpn under data.phones); error 1010 means no user has the
 * number, 1011 that its owner does not use the messenger (the screen then offers an invite).
 */
public final class FriendSearchRequest extends ApiRequest {
    private final String query;
    private final Vector friends = new Vector();

    public FriendSearchRequest(String query, RequestListener listener) {
        this.baseUrl = "https://api.chat.example/api/friend/search?";
        this.query = query;
        this.listener = listener;
    }

    /**
     * The matches, as Friend rows (id and trimmed display name; the avatar URL goes to AppData).
     */
    public final Vector getFriends() {
        return this.friends;
    }

    protected final void onSuccess(JsonObject root) {
        JsonArray found = root.getObject("data").getArray("phones");
        for (int i = 0; i < found.length(); i++) {
            try {
                JsonObject user = found.getJsonObject(i);
                Friend friend = new Friend();
                friend.setId(user.has("uid") ? user.getLong("uid") : 0L);
                friend.setName(user.has("dpn") ? user.getString("dpn").trim() : "");
                String avatarUrl = user.has("avt") ? user.getString("avt") : "";
                if (!avatarUrl.equals("")) {
                    AppData.setBannerUrl(friend.getId(), avatarUrl);
                }
                this.friends.addElement(friend);
            } catch (JsonException e) {
                // a bad entry is skipped
            }
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("phone", this.query);
        params.put("session_key", RetryManager.getInstance().getMessage());
        params.put("avatarSize", "35");
        return buildQuery(params);
    }
}
