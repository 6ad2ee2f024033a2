/*
 * Cancelling the upload dialog clears the owner's request and selection to -1, then cancels and
 * drops any running uploader.
 */
package unnamed;

final class UploadDialogListener implements ActionCallback {

    private final PhotoCommentScreen owner;

    UploadDialogListener(PhotoCommentScreen screen) {
        this.owner = screen;
    }

    public final void onConfirm(int id) {
    }

    public final void onCancel(int id) {
        PhotoCommentScreen.dismissDialog();
        this.owner.requestId = -1;
        this.owner.selectedIndex = -1;
        if (this.owner.uploader != null) {
            this.owner.uploader.cancel();
            this.owner.uploader = null;
        }
    }
}
