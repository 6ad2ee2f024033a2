/*
 * Cancels the work behind a MainScreen's progress dialog when the menu completes: a toast is
 * shown, then either the active download or the pending request is cancelled, and the dialog is
 * dismissed.
 */
package unnamed;

/**
 * Callback for cancel action on a progress dialog.
 * Cancels any ongoing download or pending request and dismisses the progress dialog.
 */
final class CancelListener implements MenuListener {
    private final MainScreen screen;

    CancelListener(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Not used.
     */
    @Override
    public final void onStart(int code) {
    }

    /**
     * Cancels active download or pending request and dismisses the dialog.
     */
    @Override
    public final void onComplete(int code) {
        DialogManager2.getInstance().showToast(StringResources.getString(35));

        // The download is cancelled only while the screen's scaling flag is set; otherwise the
        // pending request, if any, is cancelled, and never both.
        if (MainScreen.getDownload(screen) != null && screen.scaling) {
            MainScreen.getDownload(screen).cancel();
        } else if (MainScreen.getPendingRequest(screen) != null) {
            MainScreen.getPendingRequest(screen).cancel();
        }

        // Dismisses in every case, even when nothing was cancelled.
        MainScreen.dismissDialog(screen);
    }
}
