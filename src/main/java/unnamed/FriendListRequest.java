/*
 * Paged request for the friend list, sent as a query with the session key, avatar size, page
 * number and page size 201. Each parsed page appends contacts that have both a display name and a
 * non-zero user id to friends, and caches any avatar by user id. A page holding exactly 201
 * records counts as full, so advancePage moves on. A shorter page ends paging and records the sync
 * time. pendingAdds is a separate list that only addPendingFriend fills.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class FriendListRequest extends ApiRequest
{
    private int page;
    private int pageSize;
    private int totalCount;
    private Vector friends;
    private Vector pendingAdds;

    public final Vector getFriends()
    {
        return friends;
    }

    /**
     * Depends on the totalCount left by the last parseResponse. For example, 201 records out of
     * 201 turns page 1 into page 2 and returns true, while 150 records returns false.
     */
    public final boolean advancePage()
    {
        if (totalCount == pageSize)
        {
            page++;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The handler is notified at most once; a second call finds it null and does nothing.
     */
    public final void detach()
    {
        if (handler != null)
        {
            handler.onDetached(this);
            handler = null;
        }
    }

    public FriendListRequest(ResponseHandler3 handler, int limit)
    {
        super();
        this.friends     = new Vector();
        this.pendingAdds = new Vector();

        this.url       = "https" + "://sapi.m.messenger.example/api/friend/getlist?";
        this.handler   = handler;
        this.page      = 1;
        this.pageSize  = 201;
        this.timeout   = 80;
    }

    protected final void parseResponse(JsonObject json)
    {
        JsonArray records = json.getArray("data");

        totalCount = records.size();
        // A full page means more may follow. Only a short, final page stamps the last sync time,
        // with local seconds from the current clock.
        boolean hasMore = totalCount == pageSize;

        if (!hasMore)
        {
            long now = System.currentTimeMillis();
            int epochSec = TimeUtils.toLocalSeconds(now);
            AppConfig2.setLastFriendSync(epochSec);
        }

        for (int i = 0; i < totalCount; i++)
        {
            // An entry that throws is skipped, and the loop goes on with the next record.
            try
            {
                JsonObject entry = records.get(i);
                if (entry != null)
                {
                    PhoneNumber contact = new PhoneNumber();

                    String phone = entry.has("phoneNumber")
                            ? entry.getString("phoneNumber").trim()
                            : "";
                    contact.parseNumber(phone);

                    long userId = entry.has("userId") ? entry.getLong("userId") : 0;
                    contact.setNumber(userId);

                    String displayName = entry.has("displayName")
                            ? entry.getString("displayName").trim()
                            : "";
                    contact.setDisplayName(displayName);
                    contact.setHidden(true);

                    String avatar = entry.has("avatar")
                            ? entry.getString("avatar").trim()
                            : "";

                    // The avatar is cached even when the contact is then left out of friends.
                    if (!avatar.equals(""))
                    {
                        AppConfig2.avatarCache.put(contact.getUserId(), avatar);
                    }

                    // Entries with an empty name or a user id of 0 are dropped. A missing key
                    // yields "" or 0, so such entries are also dropped.
                    if (!displayName.equals("") && contact.getUserId() != 0)
                    {
                        friends.addElement(contact);
                    }
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Page and records come from the current fields, so advancePage must run before the next
     * request to fetch the next page.
     */
    protected final String buildParams()
    {
        Hashtable params = new Hashtable();

        String sessionKey = SessionStore.getInstance().getSessionKey();
        params.put("session_key", sessionKey);
        params.put("avatarSize", "35");
        params.put("page", String.valueOf(page));
        params.put("records", String.valueOf(pageSize));

        return toQuery(params);
    }

    public final void addPendingFriend(PhoneNumber contact)
    {
        pendingAdds.addElement(contact);
    }

    public final Vector getPendingAdds()
    {
        return pendingAdds;
    }
}
