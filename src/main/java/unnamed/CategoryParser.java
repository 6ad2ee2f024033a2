/*
 * Turns a JSON response body into list items, in one of three modes chosen by the constructor's
 * type. Mode 1 reads a flat array of friend entries. Mode 4 first reads a table of groups, then
 * adds a header for each group followed by that group's entries. Mode 2 reads one boolean flag.
 * The inherited parse method decodes the body and calls parseBody; afterwards getItems or
 * isEnabled expose the result.
 */
package unnamed;

import java.util.Vector;

public final class CategoryParser extends ResponseParser
{

    /**
     * Mode selector fixed by the constructor: 1, 2 and 4 are handled by parseBody, and any other
     * value leaves the body unread.
     */
    private int type;
     private GroupMap groups;
    private boolean enabled;
    private Vector items;


    public CategoryParser(int type)
    {
        this.type = type;
        // Only modes 1 and 4 need a list, and only mode 4 needs the group table; in mode 2
        // getItems returns null.
        if(this.type == 1)
        {
               items = new Vector();
        }
else if (this.type == 4)
        {
            items = new Vector();
            groups = new GroupMap();
        }
    }

    public final Vector getItems()
    {
        return items;
    }

     public final boolean isEnabled()
    {
        return enabled;
    }

   protected final void parseBody(JsonObject body)
    {
        if(type == 1)
        {
            parseTracks(body.getArray("data"));
}
else if(type == 4)
        {
            JsonObject data = body.getObject("data");
            JsonArray typeList = data.getArray("type");


            for (int i=0; i<typeList.size(); i++)
            {
                try
                {
                    JsonObject type = typeList.get(i);
                    // A group without a type key gets its array position as id, e.g. the third
                    // group becomes "2". A failing element is skipped and later groups still load.
                    String id = type.has("type") ? type.getString("type") : String.valueOf(i);
                    String name = type.has("name") ? type.getString("name") : "";
                    groups.put(id, name);
                } catch (Exception ignore)
                {
                }
            }

             JsonObject itemsData = data.getObject("data");

            // The second pass looks up each group's id inside data.data. A missing block or a
            // non-numeric id throws and drops that group and its header, but the loop goes on.
            for (int i = 0; i < groups.size(); i++)
            {
                try
                {
                    String id = (String) groups.keyAt(i);
                    String name = (String) groups.get(id);
                    JsonObject category_data = itemsData.getObject(id);
                    int count = category_data.has("total") ? category_data.getInt("total") : 0;
                    JsonArray vids = category_data.getArray("list");

                    // Header text is the name plus the total, e.g. "Work" with total 7 gives "Work
                    // (7)". setCounts keeps both the reported total and the number of entries
                    // actually returned in list.
                    ListHeader header = new ListHeader(name + " (" + count + ")", Integer.parseInt(id));
                    header.setCounts(count, vids.size());
                    items.addElement(header);
                    parseTracks(vids);
                } catch (Exception ignore) {}
            }
        }
       else if(type == 2)
        {
            // A missing data key leaves the flag false.
            this.enabled = body.has("data") ? body.getBoolean("data"): false;
        }

    }

    private void parseTracks(JsonArray tracks_list)
    {
        for (int i = 0; i < tracks_list.size(); i++)
        {
            try
            {
                JsonObject track = tracks_list.get(i);
                // Absent fields fall back to defaults: uid -1, ttf 0 and empty strings. A status
                // that arrived as the literal text null is blanked as well.
                long uid = track.has("uid") ? track.getLong("uid") : -1L;
                int ttf = track.has("ttf") ? track.getInt("ttf") : 0;
                String avt = track.has("avt") ? track.getString("avt") : "";
                String stt = track.has("stt") ? track.getString("stt") : "";
                if(stt == null || stt.equals("null")) stt= "";
                String dpn = track.has("dpn") ? track.getString("dpn") : "";
                   boolean is_fan = track.has("is_fan") ? track.getBoolean("is_fan") : false;
                FriendEntry friend = new FriendEntry(uid, dpn, ttf, stt);
                friend.setFan(is_fan);
                // The avatar reference is cached by uid before the entry is added, so every entry
                // without a uid writes to the same key, -1.
                AppConfig2.avatarCache.put(uid, avt);
                items.addElement(friend);
            } catch (Exception ignore) {}
        }
    }



}
