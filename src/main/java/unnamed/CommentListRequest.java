package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class CommentListRequest extends ApiRequest {
    private Vector photos;
    private int page;
    private int pageSize;
    private long userId;
    private long albumId;

    public CommentListRequest(long userId, int page, int pageSize, long albumId, RequestListener handler) {
        this.photos = new Vector();
        this.baseUrl = "http://media-service.example/api/photo?";
        this.listener = handler;
        this.page = page;
        this.pageSize = pageSize;
        this.userId = userId;
        this.albumId = albumId;
    }

    public final synchronized Vector getComments() {
        return this.photos;
    }

    protected final void onSuccess(JsonObject json) {
        JsonObject photoObject = json.getObject("data");
        JsonArray photoList;
        try {
            if (photoObject.has("photo")) {
                photoObject = photoObject.getObject("photo");
                photoList = photoObject.getArray("list");
            } else {
                photoList = photoObject.getArray("list");
            }

            if (photoList == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        int length = photoList.size();

        for (int i = 0; i < length; ++i) {
            try {
                JsonObject item = photoList.getObject(i);
                String url = item.has("url") ? item.getString("url") : "";
                long id = item.has("id") ? item.getLong("id") : -1L;
                long albumId = item.has("album_id") ? item.getLong("album_id") : -1L;
                String thumbnail = item.has("thumbnail") ? item.getString("thumbnail") : "";
                String tvb = item.has("tvb") ? item.getString("tvb") : "";
                PhotoInfo photo = new PhotoInfo();
                photo.url = url;
                photo.thumbUrl = thumbnail;
                photo.id = id;
                photo.albumId = String.valueOf(albumId);
                photo.time = tvb;
                this.photos.addElement(photo);
            } catch (Exception e) {
            }
        }

    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();

        if (this.albumId > 0L) {
            params.put("method", "photo_getlist");
            params.put("albumId", String.valueOf(this.albumId));
        } else {
            params.put("method", "PhotoMobile_getListLatest");
        }

        params.put("userId", String.valueOf(this.userId));
        params.put("page", "" + this.page);
        params.put("records", "" + this.pageSize);
        params.put("session_key", RetryManager.getInstance().getMessage());
        params.put("thumbSize", "75");

        return this.buildQuery(params);
    }

    protected final boolean validateResponse(JsonObject response) {

        int errorCode;
        if ((errorCode = response.getInt("error_code")) != 0) {
            this.status = errorCode;
            this.handleErrorCode(errorCode);
            this.notifyFailed();
            return false;
        }

        return true;
    }

}
