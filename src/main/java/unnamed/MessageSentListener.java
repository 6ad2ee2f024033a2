package unnamed;

/**
 * Listener of the feed's "sent" alert after the new-feed text went out: once it is closed the
 * text popup is let go and the feed's commands come back, as when the popup is closed unsent.
 */
final class MessageSentListener implements StepListener {
    private final FeedController feed;

    MessageSentListener(PromptListener listener, String text) {
        this.feed = PromptListener.getFeed(listener);
    }

    public final void onProgress(int step) {
        onComplete(step);
    }

    public final void onComplete(int step) {
        FeedController.dismissProgressPopup(this.feed, null);
        this.feed.updateCommands(false);
    }
}
