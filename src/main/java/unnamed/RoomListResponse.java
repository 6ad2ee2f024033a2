package unnamed;

import java.util.Vector;

public final class RoomListResponse extends JsonResponseHandler
{

    /** 部屋情報リスト */
    private Vector rooms = new Vector();

    /** 部屋情報リストを取得 */
    public final Vector getRooms()
    {
        return rooms;
    }

    /**
     * JSONボディの解析、部屋情報リストを構築
     *
     * @param body {@link JsonObject} 解析済みJSONオブジェクト
     */
    protected final void parseBody(JsonObject body)
    {
        JsonArray data = body.getArray("data");
        for (int i = 0; i < data.size(); i++)
        {
            try {
                JsonObject obj = data.getJSONObject(i);
                // A missing id gives -1, and that value is still used as the avatar cache key.
                int id     = obj.has("id") ? obj.getInt("id") : -1;
                String desc = obj.has("description") ? obj.getString("description") : "";
                // A missing avatar falls back to a bundled chatroom image.
                String avatar = obj.has("avatar") ? obj.getString("avatar") : "resource:///connect/ic_avatar_chatroom.png";
                int totalRoom = obj.has("total_room") ? obj.getInt("total_room") : 0;
                long createTime = obj.has("create_time") ? obj.getLong("create_time") : 0L;
                String name = obj.has("name") ? obj.getString("name") : "";

                // アバターURLをキャッシュ
                AppSessionStore.avatarCache.put(id, avatar);
                RoomInfo room = new RoomInfo(id, desc, totalRoom, createTime, name);
                rooms.addElement(room);
            } catch (Exception e) {}
        }
    }
}
