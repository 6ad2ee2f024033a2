/*
 * Turns the response's data.list array into CacheHeader items and appends them to a vector that
 * persists between calls.
 */
package unnamed;

import java.util.Vector;

public final class ItemListParser extends ResponseParser
{
    /**
     * Entries accumulate across parseBody calls; nothing here clears the vector.
     */
    private Vector items = new Vector();

    public ItemListParser()
    {
    }

    public final Vector getItems()
    {
        return this.items;
    }

    protected final void parseBody(JsonObject response) throws ApiException
    {
        JsonObject data = response.getObject("data");
        JsonArray list = data.getArray("list");

        for(int index = 0; index < list.size(); ++index)
        {
            try
            {
                JsonObject entry = list.get(index);
                // Absent fields take defaults: 0 for id, type and fkey, an empty string for text
                // and uri, and -1 for cateId.
                int id = entry.has("id")?entry.getInt("id"):0;
                int type = entry.has("type")?entry.getInt("type"):0;
                String text = entry.has("text")?entry.getString("text"):"";
                String uri = entry.has("uri")?entry.getString("uri"):"";
                int fkey = entry.has("fkey")?entry.getInt("fkey"):0;
                int cateId = entry.has("cateId")?entry.getInt("cateId"):-1;
                // type and fkey are narrowed to byte and cateId to short, so larger values wrap
                // around; for example, type 300 becomes 44.
                CacheHeader item = new CacheHeader(id, (byte)type, text, uri, (byte)fkey, (short)cateId);
                this.items.addElement(item);
            }
            catch (JsonException e)
            {
                // a malformed entry is skipped
            }
        }
    }
}
