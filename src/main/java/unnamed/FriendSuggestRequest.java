/*
 * Requests suggested friends: buildPath supplies the query parameters, and onSuccess turns each
 * object in the response's data.phones array into a Friend, appended in order to the vector
 * getFriends returns. Avatar URLs are registered with AppData under the friend's id, not stored on
 * the Friend.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class FriendSuggestRequest extends ApiRequest {

    public final Vector getFriends() {
		return this.friends;
	}
	
    private long requestId;
    
    private Vector friends;
    
    private int page;
    
    private int limit;
    
    public FriendSuggestRequest(final long requestId, final boolean refresh, final int page, final int limit, final RequestListener listener) {
		this.baseUrl = "https://api.chat.example/api/friend/suggest?";
		this.listener = listener;
		this.page = page;
		this.requestId = requestId;
		this.friends = new Vector();
		this.limit = limit;
	}
	
    protected final void onSuccess(final JsonObject root) {
		final JsonObject dataObject = root.getObject("data");
		final JsonArray contacts = dataObject.getArray("phones");
		for (int i = 0; i < contacts.length(); ++i) {

			// An exception while reading one entry skips only that entry; friends already added
			// stay and the loop goes on.
			try {
				JsonObject contact = contacts.getJsonObject(i);
				if (contact != null) {
					// Absent fields fall back to uid 0 and empty strings, so an entry with no keys
					// still yields a Friend with id 0.
					final long uid = (contact.has("uid")) ? contact.getLong("uid") : 0L;
					final String avatarUrl = (contact.has("avt")) ? contact.getString("avt") : "";
					final String displayName = (contact.has("dpn")) ? contact.getString("dpn").trim() : "";
					final Friend friend = new Friend();
					friend.setId(uid);
					friend.setName(displayName);
					// Only a non-empty avatar URL is registered, under the same id the Friend got.
					if (!avatarUrl.equals("")) {
						AppData.setBannerUrl(friend.getId(), avatarUrl);
					}
					this.friends.addElement(friend);
				}
			} catch (Exception exception) {
			}

		}
	}

    /**
     * Numbers become strings, so page 2 is sent as "2"; the session key comes from RetryManager,
     * and the inherited buildQuery formats the map.
     */
    protected final String buildPath() {
		final Hashtable params = new Hashtable();
		params.put("reqId", String.valueOf(this.requestId));
		params.put("page", new StringBuffer().append("").append(this.page).toString());
		params.put("frz", "0");
		params.put("incZf", "0");
		// this.limit is the page size passed to the constructor.
		params.put("limit", new StringBuffer().append("").append(this.limit).toString());
		params.put("access_token", "");
		params.put("session_key", RetryManager.getInstance().getMessage());
		params.put("avatarSize", "35");
		return this.buildQuery(params);
	}
	
    
	
}
