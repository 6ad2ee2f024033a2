/*
 * Builds hidden-feed API requests in three modes set by factory methods: 11 lists hidden users a
 * page at a time, 12 deletes one user id, and 13 adds a string of user ids. buildPath puts the
 * current mode's parameters and the session key into a table and passes it to buildQuery.
 * onSuccess acts only in list mode: it turns each returned object into a Friend collected in users
 * and stores the avatar in AppData.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class HideFeedRequest extends ApiRequest {
    /**
     * -1 until a factory sets 11, 12 or 13; buildPath and onSuccess branch on it.
     */
    private int mode;
    private int page;
    private int pageSize;
    private long userId;
    private String userIds;
    /**
     * onSuccess appends to this on each list response; nothing here clears it.
     */
    private Vector users;

    public HideFeedRequest() {
        this.mode = -1;
        this.page = 0;
        this.pageSize = 10;
        this.userId = -1L;
        this.userIds = "";
        this.users = new Vector();
    }

    /**
     * n is the page number and n2 the number of records per page.
     */
    public static HideFeedRequest createList(final int n, final int n2, final RequestListener handler) {
        final HideFeedRequest hideFeedRequest = new HideFeedRequest();
        hideFeedRequest.mode = 11;
        hideFeedRequest.listener = handler;
        hideFeedRequest.page = n;
        hideFeedRequest.pageSize = n2;
        hideFeedRequest.baseUrl = "http://api.social.example/api/feed/hide/getList?";
        return hideFeedRequest;
    }

    public static HideFeedRequest createDelete(final long n, final RequestListener handler) {
        final HideFeedRequest hideFeedRequest = new HideFeedRequest();
        hideFeedRequest.mode = 12;
        hideFeedRequest.listener = handler;
        hideFeedRequest.userId = n;
        hideFeedRequest.baseUrl = "http://api.social.example/api/feed/hide/delete?";
        return hideFeedRequest;
    }

    public static HideFeedRequest createAdd(final String s, final RequestListener handler) {
        final HideFeedRequest hideFeedRequest = new HideFeedRequest();
        hideFeedRequest.mode = 13;
        hideFeedRequest.listener = handler;
        hideFeedRequest.userIds = s;
        hideFeedRequest.baseUrl = "http://api.social.example/api/feed/hide/add?";
        return hideFeedRequest;
    }

    public final Vector getUsers() {
        return this.users;
    }

    protected final void onSuccess(final JsonObject jsonObject) {
        if (this.mode != 11) {
            return;
        }
        // A missing or null data field leaves users unchanged.
        final JsonArray jsonArray = (jsonObject.isNull("data") ? null : jsonObject.getArray("data"));
        if (jsonArray != null) {
            // Each element becomes a Friend with only id and name set. userId defaults to 0, and
            // displayName and avatar default to "".
            for (int size = jsonArray.size(), i = 0; i < size; ++i) {
                final JsonObject object = jsonArray.getObject(i);
                final long n = (object.isNull("userId") ? 0L : object.getLong("userId"));
                if (!object.isNull("username")) {
                    object.getString("username");
                }
                final String s = (object.isNull("displayName") ? "" : object.getString("displayName"));
                final String s2 = (object.isNull("avatar") ? "" : object.getString("avatar"));
                if (!object.isNull("gender")) {
                    object.getInt("gender");
                }
                if (!object.isNull("dob")) {
                    object.getLong("dob");
                }
                if (!object.isNull("phoneNumber")) {
                    object.getString("phoneNumber");
                }
                if (!object.isNull("isFr")) {
                    object.getString("isFr");
                }
                final Friend newContactInfo = new Friend();
                newContactInfo.setId(n);
                newContactInfo.setName(s);
                // The avatar is kept in AppData under the user id, not on the Friend.
                AppData.setAvatarUrl(n, s2);
                this.users.addElement(newContactInfo);
            }
        }
    }

    protected final String buildPath() {
        final Hashtable<String, String> table = new Hashtable<String, String>();
        // Only the current mode's parameters are added. With mode -1 the table holds just the
        // session key.
        if (this.mode == 11) {
            table.put("page", String.valueOf(this.page));
            table.put("records", String.valueOf(this.pageSize));
            table.put("avtSize", String.valueOf(75));
        }
        else if (this.mode == 13) {
            table.put("userIds", String.valueOf(this.userIds));
        }
        else if (this.mode == 12) {
            table.put("userId", String.valueOf(this.userId));
        }
        // The session key goes into the query in every mode.
        table.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(table);
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * create, getAction and getItems forward to createList, getMode and getUsers.
     */
    public static HideFeedRequest create(final int n, final int n2, final RequestListener handler) {
        return createList(n, n2, handler);
    }

    public final int getAction() {
        return getMode();
    }

    public final Vector getItems() {
        return getUsers();
    }
}
