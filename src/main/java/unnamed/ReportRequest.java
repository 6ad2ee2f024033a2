package unnamed;

import java.util.Hashtable;

/**
 * Reports another user's photo as bad content (the album grid's "Báo xấu ảnh"); like the photo
 * delete request, a nonzero data.code in the reply becomes the status.
 */
public final class ReportRequest extends ApiRequest {
    private final long photoId;
    private final long ownerId;

    public ReportRequest(long photoId, long ownerId, RequestListener listener) {
        this.baseUrl = "https://photo.service.example/api/photo/report?";
        this.photoId = photoId;
        this.ownerId = ownerId;
        this.listener = listener;
    }

    protected final void onSuccess(JsonObject response) {
        JsonObject data;
        int code;
        if ((code = (data = response.getJsonObject("data")).getInt("code")) != 0) {
            status = code;
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("photoId", "" + this.photoId);
        params.put("ownerId", "" + this.ownerId);
        params.put("session_key", RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }
}
