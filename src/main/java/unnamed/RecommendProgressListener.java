package unnamed;

/**
 * Listener of the wait dialog FriendSelectScreen shows while the introduction is sent: closing it
 * drops the request (its answer is no longer shown) and brings the commands back.
 */
final class RecommendProgressListener implements StepListener {
    private final FriendSelectScreen screen;

    RecommendProgressListener(FriendSelectScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        this.screen.pendingRequestId = -1;
        this.screen.buildDefaultCommands();
    }
}
