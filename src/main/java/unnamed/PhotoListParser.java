/*
 * Turns a server JSON response into PhotoInfo objects and appends them to items. parseBody reads
 * data.photo.list when data has a photo key, and data.list otherwise; it stops quietly when that
 * array is missing or reading throws. A missing key gets a default: an empty url, thumbnail or
 * tvb, id -1, or album_id "-1". An element that throws is skipped while the rest still parse.
 */
package unnamed;

import java.util.Vector;

public final class PhotoListParser extends ResponseParser {

    private Vector items;

    public PhotoListParser() {
        items = new Vector();
    }

    /**
     * The same vector is returned on every call and keeps growing, because each parse appends to
     * it.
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
        JsonObject root = json_obj.getObject("data");
        JsonArray photos;
        try {
            if (root.has("photo")) {
                JsonObject photo = root.getObject("photo");
                photos = photo.getArray("list");
            } else {
                photos = root.getArray("list");
            }

            if (photos == null) {
                return;
            }

        } catch (Exception ex) {
            return;
        }
        int photoCount = photos.size();
        for (int i = 0; i < photoCount; i++) {
            try {
                JsonObject photo = photos.getObject(i);

                url = photo.has("url") ? photo.getString("url") : "";
                id = photo.has("id") ? photo.getLong("id") : -1;
                album_id = photo.has("album_id") ? photo.getString("album_id") : "-1";
                thumbnail = photo.has("thumbnail") ? photo.getString("thumbnail") : "";
                tvb = photo.has("tvb") ? photo.getString("tvb") : "";
                PhotoInfo photo_info = new PhotoInfo();
                PhotoInfo photoI = photo_info;
                photo_info.url = url;
                photoI.thumbUrl = thumbnail;
                photoI.id = id;
                photoI.albumId = album_id;
                // The tvb string is stored as the photo's time field.
                photoI.time = tvb;
                items.addElement(photo_info);
            } catch (Exception ex) {

            }
        }
    }
}
