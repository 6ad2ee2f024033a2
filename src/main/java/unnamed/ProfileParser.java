package unnamed;

import java.util.Vector;

/**
 * The sticker store's list of packs (reply 171), read as ItemListParser reads a pack's stickers
 * (172): data.list, each entry a pack as StickerCache keeps it (StoredRecord: "id", "type" as its
 * variant, "name"). A missing field gets a default (id 0, variant 2, an image pack, name empty);
 * a malformed entry is skipped.
 */
public final class ProfileParser extends ResponseParser {
    private final Vector items = new Vector();

    public final Vector getItems() {
        return this.items;
    }

    protected final void parseBody(JsonObject response) throws ApiException {
        JsonArray list = response.getObject("data").getArray("list");
        for (int index = 0; index < list.size(); ++index) {
            try {
                JsonObject entry = list.get(index);
                int id = entry.has("id") ? entry.getInt("id") : 0;
                int type = entry.has("type") ? entry.getInt("type") : 2;
                String name = entry.has("name") ? entry.getString("name") : "";
                this.items.addElement(new StoredRecord(id, (byte) type, name));
            } catch (JsonException e) {
                // a malformed entry is skipped
            }
        }
    }
}
