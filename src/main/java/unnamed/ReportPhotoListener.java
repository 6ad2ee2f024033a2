/*
 * Once the user confirms a photo report, shows a confirm dialog whose ReportCancelListener wraps
 * this listener, then queues a ReportTask2 for the album and photo ids with type 1.
 */
package unnamed;

final class ReportPhotoListener implements ActionCallback {

    private final PhotoCommentScreen owner;
    private final long albumId;
    private final long photoId;

    ReportPhotoListener(PhotoCommentScreen screen, long aid, long pid) {
        this.owner = screen;
        this.albumId = aid;
        this.photoId = pid;
    }

    public final void onConfirm(int id) {
        SessionManager.getDialogHandler().showConfirm(StringTable.getString(207), StringTable.getString(205), 0, new ReportCancelListener(this));
        ReportTask2 rt = new ReportTask2(this.albumId, 1, this.photoId, this.owner);
        // The new id is stored on the owner so its callbacks can match the report's reply.
        this.owner.requestId = AppSessionStore.nextId();
        rt.setRequestId(this.owner.requestId);
        TaskQueue.getInstance().enqueue(rt);
    }

    public final void onCancel(int id) {
    }

    static PhotoCommentScreen getOwner(ReportPhotoListener listener) {
        return listener.owner;
    }
}
