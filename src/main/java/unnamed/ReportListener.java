package unnamed;

/**
 * Listener of the album grid's "report this photo?" confirm: OK sends the report under a new
 * request id, which the grid's onLoaded/onCancel match; the confirm's back does nothing.
 */
final class ReportListener implements StepListener {
    private final CommentScreen screen;
    private final long photoId;
    private final long ownerId;

    ReportListener(CommentScreen screen, long photoId, long ownerId) {
        this.screen = screen;
        this.photoId = photoId;
        this.ownerId = ownerId;
    }

    public final void onProgress(int step) {
        AppController.getAlertHandler().showProgress("Báo xấu ảnh", StringResources.get(123), 0, null);
        ReportRequest request = new ReportRequest(this.photoId, this.ownerId, this.screen);
        this.screen.requestId = AppData.nextId();
        request.setRequestId(this.screen.requestId);
        RequestQueue.getInstance().enqueue(request);
    }

    public final void onComplete(int step) {
    }
}
