package unnamed;

/**
 * Listener of the feed's alert that the picked file is no JPEG or PNG picture: once it is closed
 * the phone's file picker opens again for another one.
 */
final class FormatErrorListener implements StepListener {
    private final FeedController feed;

    FormatErrorListener(ImageFileListener listener) {
        this.feed = ImageFileListener.getFeed(listener);
    }

    public final void onProgress(int step) {
        onComplete(step);
    }

    public final void onComplete(int step) {
        FeedController.startBackgroundTask(this.feed);
    }
}
