/*
 * Requests a page of photos and turns the reply's data array into ContactInfo3 entries.
 * buildParams sends the page, the count given to the constructor, the session key and a thumb size
 * of 75. parseResponse appends one entry per array element to the vector that getPhotos returns.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PhotoListRequest extends ApiRequest
{
    /**
     * Grows with each parse and is never cleared here, so a second parse appends to the earlier
     * results.
     */
    private Vector photos;
    private int page;
    private int count;

    public PhotoListRequest(final int profileId, final int count, final ResponseHandler3 callback)
    {
        this.url = "https://app.example/api/community/photo/getList?";
        this.handler = callback;
        this.page = 1;
        this.count = count;
        this.photos = new Vector();
    }

    public final Vector getPhotos()
    {
        return this.photos;
    }

    @Override
    protected final void parseResponse(final JsonObject obj)
    {
        final JsonArray data = obj.getArray("data");
        // A failing element is caught and skipped, and the remaining elements still parse.
        for (int i = 0; i < data.size(); ++i)
        {
            try
            {
                final JsonObject info = data.getObject(i);
                String title = null;
                // Missing string fields default to "", missing id and album_id to -1, and a
                // missing user_id to 0.
                if (info.has("url"))
                {
                    title = info.getString("url");
                }
                else
                {
                    title = "";
                }
                long joinTime = -1L;
                if (info.has("id"))
                {
                    joinTime = info.getLong("id");
                }
                long updateTime = -1L;
                if (info.has("album_id"))
                {
                    updateTime = info.getLong("album_id");
                }
                String thumb = null;
                if (info.has("thumbnail"))
                {
                    thumb = info.getString("thumbnail");
                }
                else
                {
                    thumb = "";
                }
                String subtitle = null;
                if (info.has("tvb"))
                {
                    subtitle = info.getString("tvb");
                }
                else
                {
                    subtitle = "";
                }
                String note = null;
                if (info.has("dpn"))
                {
                    note = info.getString("dpn");
                }
                else
                {
                    note = "";
                }
                if (info.has("avt"))
                {
                    info.getString("avt");
                }
                long userId = 0L;
                if (info.has("user_id"))
                {
                    userId = info.getLong("user_id");
                }
                // Fields go to differently named setters: url becomes the constructor text with
                // code -2, thumbnail the title, id the join time, album_id the update time, tvb
                // the subtitle, dpn the note and user_id the count.
                final ContactInfo3 photo = new ContactInfo3(title, -2);
                photo.setTitle(thumb);
                photo.setJoinTime(joinTime);
                photo.setUpdateTime(updateTime);
                photo.setSubtitle(subtitle);
                photo.setNote(note);
                photo.setCount(userId);
                this.photos.addElement(photo);
            }
            catch (Exception e)
            {}
        }
    }

    @Override
    protected final String buildParams()
    {
        final Hashtable params = new Hashtable();
        // The page is set to 1 in the constructor and is not changed in this class.
        params.put("page", this.page + "");
        params.put("count", this.count + "");
        params.put("session_key", SessionManager.getInstance().getSessionKey());
        params.put("thumbSize", "75");
        return buildQuery(params);
    }
}
