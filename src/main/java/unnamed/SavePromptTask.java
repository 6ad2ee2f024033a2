package unnamed;

/**
 * Posted by FeedController.promptSave after its saving dialog: uploads the picked image.
 */
final class SavePromptTask implements Runnable {
    private final FeedController feed;

    SavePromptTask(FeedController feed) {
        this.feed = feed;
    }

    public final void run() {
        FeedController.startSave(this.feed, FeedController.getImagePath(this.feed), false);
    }
}
