/*
 * Turns the "data" array of a response into ServerInfo entries with id, description, room count,
 * creation time and name. Missing fields get defaults: id -1, empty strings, 0, and a bundled
 * avatar path. Each room's avatar is recorded by id through AppData. An entry that throws while
 * being read is skipped, so the list can be shorter than the array. The rooms vector is created
 * once, so repeated parses append to it.
 */
package unnamed;

import java.util.Vector;

/**
 * Parses a room list response, extracting individual ServerInfo objects (id and name).
 */
public final class RoomListParser extends ResponseParser {

    private Vector rooms;

    public RoomListParser() {
        this.rooms = new Vector();
    }

    public final Vector getRooms() {
        return rooms;
    }

    @Override
    protected final void parseBody(JsonObject data) {
        JsonArray roomArray = data.getArray("data");
        for (int i = 0; i < roomArray.size(); i++) {
            try {
                JsonObject obj = roomArray.get(i);
                int id = obj.has("id") ? obj.getInt("id") : -1;
                String description = obj.has("description") ? obj.getString("description") : "";
                String avatar = obj.has("avatar") ? obj.getString("avatar") : "resource:///connect/ic_avatar_chatroom.png";
                int totalRoom = obj.has("total_room") ? obj.getInt("total_room") : 0;
                long createTime = obj.has("create_time") ? obj.getLong("create_time") : 0L;
                String name = obj.has("name") ? obj.getString("name") : "";

                // Runs before the ServerInfo is built, so an avatar is recorded even for entries
                // with the default id -1.
                AppData.setAvatarUrl(id, avatar);

                ServerInfo item = new ServerInfo(id, description, totalRoom, createTime, name);
                this.rooms.addElement(item);
            } catch (Exception e) {
                // Skip malformed entries silently
            }
        }
    }
}
