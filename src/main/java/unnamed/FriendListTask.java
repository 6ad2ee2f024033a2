/*
 * Fetches pages of a friend list, turns each JSON entry into a PhoneNumber, and appends the
 * entries that have both a name and a user id to a list that grows across pages. After a response
 * is handled, nextPage compares the raw entry count with the page size to decide whether another
 * page should be requested. buildPath sends the current page number with each request. A second
 * list is filled only through addAdded and is kept apart from the fetched friends.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class FriendListTask extends ApiRequest {
    private int page;
    private int pageSize;
    private int total;
    /**
     * This list accumulates across pages and is never cleared here.
     */
    private Vector friends = new Vector();
    private Vector added = new Vector();

    public final Vector getFriends() { return this.friends; }

    /**
     * A full page suggests that more entries may follow. With pageSize 201, a response of 201
     * entries moves page from 1 to 2 and returns true, while 150 entries returns false and leaves
     * page unchanged.
     */
    public final boolean nextPage() {
        if (this.total != this.pageSize) {
            return false;
        }
        this.page++;
        return true;
    }

    @Override
    public final void onStart() {
        if (this.listener != null) {
            this.listener.onError(this);
            this.listener = null;
        }
    }

    public FriendListTask(RequestListener handler, int friendId) {
        baseUrl = "https://api.service.example/api/friend/getlist?";
        this.listener = handler;
        this.page = 1;
        this.pageSize = 201;
        retryLimit = 80;
    }

    @Override
    protected final void onSuccess(JsonObject response) {
        String phone;
        String name;
        String avatarUrl;
        JsonArray friendsArray = response.getArray("data");
        // Every array entry is counted, including the ones skipped below, so nextPage sees the raw
        // page size.
        this.total = friendsArray.length();
        for (int i = 0; i < this.total; i++) {
            // Any exception drops only this entry, and the loop continues with the next one.
            try {
                JsonObject friendObj = friendsArray.getJsonObject(i);
                if (friendObj != null) {
                    PhoneNumber friendNumber = new PhoneNumber();
                    if (friendObj.hasKey("phoneNumber")) {
                        phone = friendObj.getString("phoneNumber").trim();
                    } else {
                        phone = "";
                    }
                    friendNumber.parse(phone);
                    friendNumber.setUserId(friendObj.hasKey("userId") ? friendObj.getLong("userId") : 0L);
                    if (friendObj.hasKey("displayName")) {
                        name = friendObj.getString("displayName").trim();
                    } else {
                        name = "";
                    }
                    friendNumber.setDisplayName(name);
                    friendNumber.setSelected(true);
                    if (friendObj.hasKey("avatar")) {
                        avatarUrl = friendObj.getString("avatar").trim();
                    } else {
                        avatarUrl = "";
                    }
                    // The avatar is stored before the name and id filter, so it is recorded even
                    // for entries that are not added.
                    if (!avatarUrl.equals("")) {
                        AppData.setAvatarUrl(friendNumber.getUserId(), avatarUrl);
                    }
                    if (!name.equals("") && friendNumber.getUserId() != 0L) {
                        this.friends.addElement(friendNumber);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final String buildPath() {
        Hashtable ht = new Hashtable();
        ht.put("session_key", RetryManager.getInstance().getMessage());
        ht.put("avatarSize", "35");
        ht.put("page", String.valueOf(this.page));
        ht.put("records", String.valueOf(this.pageSize));
        return buildQuery(ht);
    }

    public final void addAdded(PhoneNumber friend) {
        this.added.addElement(friend);
    }

    public final Vector getAdded() {
        return this.added;
    }
}
