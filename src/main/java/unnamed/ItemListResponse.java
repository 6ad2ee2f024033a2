/*
 * Parses a JSON reply whose data field holds either a count (type 30) or a list of FeedItem
 * entries (type 40); any other type leaves total at 0 and items empty.
 */
package unnamed;

import java.util.Vector;

public final class ItemListResponse extends ResponseParser
{
    private byte type;
    private int total;
    private Vector items;

    public ItemListResponse(byte type) {
        this.type = type;
        this.total = 0;
        this.items = new Vector<>();
    }

    public final int getTotal() {
        return this.total;
    }

    public final Vector getItems() {
        return this.items;
    }

    protected final void parseBody(JsonObject json) {
        if (this.type == 30) {
            this.total = json.getInt("data");
        } else if (this.type == 40) {
            JsonArray array = json.getArray("data");
            // An entry that fails to build is skipped silently, so items may hold fewer entries
            // than the array.
            for (int i = 0; i < array.length(); ++i) {
                try {
                    JsonObject itemJson = array.getObject(i);
                    FeedItem item = new FeedItem(itemJson);
                    this.items.addElement(item);
                } catch (Exception e) {
                }
            }
        }
    }
}
