package unnamed;

/**
 * Performs feed refresh.
 */
final class ListRefreshTask implements Runnable {
    private final FeedController feed;

    /**
     * Creates new instance.
     */
    ListRefreshTask(FeedController feed) {
        this.feed = feed;
    }

    /**
     * The model is reloaded before the list is marked dirty, so the next paint uses new data.
     */
    public final void run() {
        feed.feedModel.reload();
        feed.feedList.setDirty(true);
    }
}
