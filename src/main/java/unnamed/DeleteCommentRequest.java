/*
 * Builds an API request that deletes a comment on either a feed (mode 1) or a photo (mode 2). The
 * constructor chosen sets the base URL and the mode. buildPath turns the stored ids and the
 * session key into query parameters, and validateResponse turns a nonzero error_code into a
 * failure.
 */
package unnamed;

import java.util.Hashtable;

public final class DeleteCommentRequest extends ApiRequest {

    private long commentId;
    private long ownerId;
    private long feedId;
    private String sck;
    private long photoId;
    /**
     * 1 selects the feed-comment parameters and 2 the photo-comment ones; each constructor
     * overwrites this default.
     */
    private int mode = 1;

    public DeleteCommentRequest(long commentId, long ownerId, long feedId, String sck, RequestListener listener) {
        this.baseUrl = "http://api.chat.example/api/feed?";
        this.commentId = commentId;
        this.ownerId = ownerId;
        this.feedId = feedId;
        this.sck = sck;
        this.listener = listener;
        this.mode = 1;
    }

    public DeleteCommentRequest(long commentId, long ownerId, long feedId, long photoId, RequestListener listener) {
        this.baseUrl = "http://photo.chat.example/api/photo?";
        this.commentId = commentId;
        this.ownerId = ownerId;
        this.feedId = feedId;
        this.photoId = photoId;
        this.listener = listener;
        this.mode = 2;
    }

    protected final void onSuccess(JsonObject json) {
    }

    protected final String buildPath() {
        Hashtable hashtable = new Hashtable();
        if (mode == 1) {
            hashtable.put("method", "Comment.Delete");
            // Ids are sent as decimal strings, and the session key is read from RetryManager when
            // the path is built, not when the request is constructed.
            hashtable.put("commentId", new StringBuffer().append("").append(commentId).toString());
            hashtable.put("session_key", RetryManager.getInstance().getMessage());
            hashtable.put("cownerid", new StringBuffer().append("").append(ownerId).toString());
            hashtable.put("feedId", new StringBuffer().append("").append(feedId).toString());
            hashtable.put("sck", sck);
        } else if (mode == 2) {
            hashtable.put("method", "photocomment.delete");
            hashtable.put("session_key", RetryManager.getInstance().getMessage());
            hashtable.put("commentId", new StringBuffer().append("").append(commentId).toString());
            hashtable.put("photoId", new StringBuffer().append("").append(photoId).toString());
        }
        return buildQuery(hashtable);
    }

    protected final boolean validateResponse(JsonObject json) {
        int errorCode;
        // Any nonzero code, e.g. 5, is stored in status, passed to handleErrorCode and reported
        // through notifyFailed before false is returned.
        if ((errorCode = json.getInt("error_code")) != 0) {
            this.status = errorCode;
            handleErrorCode(errorCode);
            notifyFailed();
            return false;
        }
        return true;
    }
}
