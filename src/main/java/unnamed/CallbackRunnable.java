/*
 * Runnable whose run reloads the owning controller's current feed.
 */
package unnamed;

final class CallbackRunnable implements Runnable {
    private final FeedController owner;

    CallbackRunnable(final FeedController owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        this.owner.reloadCurrentFeed();
    }
}
