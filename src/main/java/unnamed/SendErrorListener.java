package unnamed;

/**
 * Listener of the feed's alert that the new-feed text could not be sent: once it is closed the
 * text popup comes back with the text still in it, to be sent again or closed.
 */
final class SendErrorListener implements StepListener {
    private final FeedController feed;

    SendErrorListener(PromptListener listener) {
        this.feed = PromptListener.getFeed(listener);
    }

    public final void onProgress(int step) {
        onComplete(step);
    }

    public final void onComplete(int step) {
        if (FeedController.getProgressPopup(this.feed) != null) {
            FeedController.getProgressPopup(this.feed).show();
        }
    }
}
