package unnamed;

/**
 * Listener of the nearby list's questions (load now, refresh): confirming loads the gender shown
 * again; closing leaves the list as it is.
 */
final class RefreshConfirmListener implements StepListener {
    private final FriendListScreen screen;

    RefreshConfirmListener(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
        FriendListScreen.reload(this.screen, AppData.nearbyMode);
    }

    public final void onComplete(int step) {
    }
}
