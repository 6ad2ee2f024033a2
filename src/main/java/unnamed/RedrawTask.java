/*
 * Runnable that asks the feed detail screen to redraw when it runs.
 */
package unnamed;

final class RedrawTask implements Runnable
{
    private final FeedDetailScreen owner;

    RedrawTask(final FeedDetailScreen p)
    {
        this.owner = p;
    }

    @Override
    public final void run()
    {
        this.owner.redraw();
    }
}
