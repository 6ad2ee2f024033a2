/*
 * HTTP request that posts a comment on a photo (commentType 0) or on a feed item (any other type).
 * The constructor picks the endpoint and the ids to keep, and buildParams turns them into a query
 * with the session key. checkError handles a nonzero error_code, and parseResponse builds the
 * CommentEntry that getResult returns.
 */
package unnamed;

import java.util.Hashtable;

public final class CommentRequest extends HttpRequest {
    private long toUserId;
    private long albumId;
    private long targetId;
    private String content;
    private int commentType;
    private CommentEntry result;

    public CommentRequest(long toUserId, long albumId, long targetId, String content, int commentType,
            TransferCallback callback) {
        if (commentType == 0) {
            this.url = "http://photo.chat.example/api/photo?";
            this.toUserId = toUserId;
            this.albumId = albumId;
            this.targetId = targetId;
        } else {
            this.url = "http://api.chat.example/api/feed?";
            this.toUserId = toUserId;
            this.targetId = targetId;
        }

        this.commentType = commentType;
        this.content = content;
        this.callback = callback;
        this.timeout = 50;
    }

    // Returns the populated response captured from the server.
    public final CommentEntry getResult() {
        return result;
    }

    protected final void parseResponse(JsonNode json) {
        JsonNode data = json.getObject("data");
        // A missing oid gives 0, which skips the friend-cache lookup, so the name can only come
        // from fdn.
        long userId = data.has("oid") ? data.getLong("oid") : 0L;
        String displayName = "";
        if (userId != 0L) {
            displayName = FriendCacheManager.getInstance().getDisplayName(userId);
        }

        // An empty cached name also falls back to fdn; if fdn is missing too, the name stays
        // empty.
        if (displayName.equals("")) {
            displayName = data.has("fdn") ? data.getString("fdn") : "";
        }

        String avatarUrl = data.has("avt") ? data.getString("avt") : "";
        String text = data.has("con") ? data.getString("con") : "";
        // The time label is a fixed string because the comment has only just been posted.
        result = new CommentEntry(displayName, avatarUrl, "1 giây trước", text);
    }

    protected final String buildParams() {
        Hashtable params = new Hashtable();
        if (commentType == 0) {
            params.put("method", "PhotoComment.add");
            params.put("photoId", String.valueOf(targetId));
            params.put("albumId", String.valueOf(albumId));
            params.put("content", content);
        } else {
            params.put("method", "feed_comment");
            params.put("feedId", String.valueOf(targetId));
            params.put("message", content);
        }

        // uidTo, device and session_key are sent for both comment types.
        params.put("uidTo", String.valueOf(toUserId));
        params.put("device", "S40");
        params.put("session_key", Session2.getInstance().getSessionKey());
        return buildQuery(params);
    }

    /**
     * A nonzero code is stored and passed unchanged to onServerError; 500 is then turned into -500
     * before onFailed runs, and false is returned. Code 0 returns true.
     */
    protected final boolean checkError(JsonNode json) {
        int errorCode = json.getInt("error_code");
        if (errorCode != 0) {
            this.errorCode = errorCode;
            onServerError(this.errorCode);
            if (this.errorCode == 500) {
                this.errorCode = -500;
            }

            onFailed();
            return false;
        } else {
            return true;
        }
    }
}
