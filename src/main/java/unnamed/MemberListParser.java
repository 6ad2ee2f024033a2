/*
 * Turns the members array under data into TimestampedMessage rows (id, name, status) and caches each avatar by
 * member id in AppData; getMembers returns the same vector that parsing appends to.
 */
package unnamed;

import java.util.Vector;

public final class MemberListParser
        extends ResponseParser {
    private Vector members;

    public MemberListParser() {
        members = new Vector();
    }

    public Vector getMembers() {
        return members;
    }

    protected void parseBody(JsonObject root) {
        JsonObject data = root.getObject("data");
		JsonArray list = data.getArray("members");
        for (int i = 0; i < list.size(); i++) {
            // A failing entry is skipped and the loop goes on with the next one.
            try {
                JsonObject item = list.get(i);

                // Missing fields default to 0 or an empty string, so an entry with no id caches
                // its avatar under 0.
                int id = item.has("id") ? item.getInt("id") : 0;
                String name = item.has("dName") ? item.getString("dName") : "";
                String avatar = item.has("avatar") ? item.getString("avatar") : "";
                String status = item.has("status") ? item.getString("status") : "";

                AppData.setAvatarUrl(id, avatar);
                TimestampedMessage ci = new TimestampedMessage(id, name, status);
                members.addElement(ci);
            } catch (Exception e) {
            }
        }
    }

}
