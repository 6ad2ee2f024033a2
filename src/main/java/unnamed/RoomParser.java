package unnamed;

import java.util.Vector;

/**
 * Parses the rooms of one room category (reply 252): each entry of the "data" array becomes a
 * MediaEntry row (id moved into the room id range, name, description, member count) for the room
 * list, and its avatar is cached under the row's id, as RoomListParser does for categories.
 */
public final class RoomParser extends ResponseParser {

    private Vector items = new Vector();

    public final Vector getItems() {
        return this.items;
    }

    protected final void parseBody(JsonObject response) {
        JsonArray list = response.getArray("data");
        for (int i = 0; i < list.size(); i++) {
            // A malformed entry is skipped.
            try {
                JsonObject entry = list.get(i);
                int id = entry.has("id") ? entry.getInt("id") : -1;
                String name = entry.has("name") ? entry.getString("name") : "";
                String description = entry.has("description") ? entry.getString("description") : "";
                int count = entry.has("total") ? entry.getInt("total") : 0;
                MediaEntry room = new MediaEntry(id, name, description, count, 0);
                if (entry.has("avatar")) {
                    AppData.setAvatarUrl(room.getId(), entry.getString("avatar"));
                }
                this.items.addElement(room);
            } catch (Exception e) {
            }
        }
    }
}
