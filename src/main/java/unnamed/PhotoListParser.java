package unnamed;

import java.util.Vector;

/**
 * Reads PhotoInfo entries from "data", taking the list from data.photo.list when "photo" exists
 * and from data.list otherwise.
 */
public final class PhotoListParser extends ResponseParser {

    private Vector items;

    public PhotoListParser() {
        items = new Vector();
    }

    /**
     * Returns the live vector that parseBody appends to.
     */
    public final synchronized Vector getItems() {
        return items;
    }

    protected final void parseBody(JsonObject json_obj) {
        String url;
        long id;
        String album_id;
        String thumbnail;
        String tvb;
        JsonObject root = json_obj.a_7("data");
        JsonArray photos;
        // A missing or unreadable list leaves items empty.
        try {
            if (root.b("photo")) {
                JsonObject photo = root.a_7("photo");
                photos = photo.a_6("list");
            } else {
                photos = root.a_6("list");
            }

            if (photos == null) {
                return;
            }

        } catch (Exception ex) {
            return;
        }
        int photoCount = photos.a();
        for (int i = 0; i < photoCount; i++) {
            // A failing entry is skipped and the rest are still added. Missing fields default to
            // "" for url, thumbnail and tvb, -1 for id, and "-1" for album_id.
            try {
                JsonObject photo = photos.a(i);

                url = photo.b("url") ? photo.a_9("url") : "";
                id = photo.b("id") ? photo.a_8("id") : -1;
                album_id = photo.b("album_id") ? photo.a_9("album_id") : "-1";
                thumbnail = photo.b("thumbnail") ? photo.a_9("thumbnail") : "";
                tvb = photo.b("tvb") ? photo.a_9("tvb") : "";
                PhotoInfo photo_info = new PhotoInfo();
                PhotoInfo photoI = photo_info;
                photo_info.b = url;
                photoI.c = thumbnail;
                photoI.a = id;
                photoI.a_2 = album_id;
                photoI.d = tvb;
                items.addElement(photo_info);
            } catch (Exception ex) {

            }
        }
    }
}
