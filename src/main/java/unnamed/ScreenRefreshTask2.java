package unnamed;

/**
 * Performs feed screen refresh.
 */
final class ScreenRefreshTask2 implements Runnable {
    private final FeedController feed;

    /**
     * Creates new instance.
     */
    ScreenRefreshTask2(FeedController feed) {
        this.feed = feed;
    }

    /**
     * A Runnable wrapper so the feed refresh can be queued.
     */
    public final void run() {
        feed.refresh();
    }
}
