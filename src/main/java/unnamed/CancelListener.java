/*
 * Cancels the work behind the album grid's download progress dialog when its back command
 * completes: a toast is shown, then the active download is cancelled, and the dialog is dismissed.
 */
package unnamed;

/**
 * Callback for cancel action on a progress dialog.
 * Cancels any ongoing download or pending request and dismisses the progress dialog.
 */
final class CancelListener implements StepListener {
    private final CommentScreen screen;

    CancelListener(CommentScreen screen) {
        this.screen = screen;
    }

    /**
     * Not used.
     */
    public final void onProgress(int code) {
    }

    /**
     * Cancels active download or pending request and dismisses the dialog.
     */
    public final void onComplete(int code) {
        AppController.getAlertHandler().showToast(StringResources.getString(35));

        if (screen.downloader != null) {
            screen.downloader.cancel();
        }

        // Dismisses in every case, even when nothing was cancelled.
        AppController.getAlertHandler().dismiss();
    }
}
