package unnamed;

/**
 * Listener of the feed's alert that the picked image could not be scaled: once it is closed the
 * wait dialog of the scaling goes too, as when the scaling is cancelled.
 */
final class ScaleErrorListener implements StepListener {
    private final FeedController feed;

    ScaleErrorListener(FileOperationListener listener) {
        this.feed = FileOperationListener.getFeed(listener);
    }

    public final void onProgress(int step) {
        onComplete(step);
    }

    public final void onComplete(int step) {
        FeedController.dismissAlerts(this.feed);
    }
}
