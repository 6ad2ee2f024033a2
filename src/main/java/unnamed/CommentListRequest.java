package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One page of an album's photos (photo_getlist) for the album grid; the reply's photos, read as
 * the photo-list packet's are (PhotoListParser), come back as PhotoInfo entries from getComments.
 */
public final class CommentListRequest extends ApiRequest {
    private Vector comments = new Vector();
    private final long friendId;
    private final int page;
    private final int pageSize;
    private final long albumId;

    public CommentListRequest(long friendId, int page, int pageSize, long albumId, RequestListener listener) {
        this.baseUrl = "http://media-service.example/api/photo?";
        this.friendId = friendId;
        this.page = page;
        this.pageSize = pageSize;
        this.albumId = albumId;
        this.listener = listener;
    }

    public final synchronized Vector getComments() {
        return this.comments;
    }

    protected final void onSuccess(JsonObject response) {
        PhotoListParser parser = new PhotoListParser();
        parser.parseBody(response);
        this.comments = parser.getItems();
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("method", "photo_getlist");
        params.put("albumId", String.valueOf(this.albumId));
        params.put("userId", String.valueOf(this.friendId));
        params.put("page", String.valueOf(this.page));
        params.put("records", String.valueOf(this.pageSize));
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
