/*
 * Shows a status string on the owning ChatView when its step fires, then queues a
 * DeleteCommentRequest built from the captured position and range. A FriendActionListener wrapping
 * this callback receives the request's outcome, and it reads the owner and position through the
 * static accessors. The local flag chooses between the size and the path form of the request.
 * onComplete does nothing.
 */
package unnamed;

final class DownloadCallback implements StepListener {
    private final long position;
    private final boolean local;
    private final long start;
    private final long end;
    private final long size;
    private final String path;
    private final ChatView owner;
    DownloadCallback(ChatView owner, long position, boolean local, long start, long end, long size, String path) {
        this.owner = owner;
        this.position = position;
        this.local = local;
        this.start = start;
        this.end = end;
        this.size = size;
        this.path = path;
    }

    public final void onProgress(int percent) {
        ChatView.showStatusOf(this.owner, StringResources.get(469));
        FriendActionListener listener = new FriendActionListener(this);
        DeleteCommentRequest req;
        if (this.local) {
            req = new DeleteCommentRequest(this.position, this.start, this.end, this.size, listener);
        } else {
            req = new DeleteCommentRequest(this.position, this.start, this.end, this.path, listener);
        }
        // The new id is stored on the owner first and then read back for the request, so the
        // ChatView and the queued request carry the same id.
        ChatView.setRequestId(this.owner, (long)AppData.nextId());
        req.setRequestId((int)ChatView.getRequestId(this.owner));
        RequestQueue.getInstance().enqueue(req);
    }

    public final void onComplete(int statusCode) {
    }

    static ChatView getOwner(DownloadCallback cb) {
        return cb.owner;
    }

    static long getPosition(DownloadCallback cb) {
        return cb.position;
    }

}
