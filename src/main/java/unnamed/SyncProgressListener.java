package unnamed;

/**
 * Listener of the nearby list's wait dialog while the location is cleared: closing it drops the
 * pending request, so its reply is ignored, and takes the dialog away.
 */
final class SyncProgressListener implements StepListener {
    private final FriendListScreen screen;

    SyncProgressListener(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        FriendListScreen.resetRequestId(this.screen, -1);
        FriendListScreen.dismissDialog(this.screen);
    }
}
