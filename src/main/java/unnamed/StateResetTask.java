/*
 * Restores the feed list after a reload. It applies the saved start id and selection when they are
 * not -1, reports state -12, marks the list loading and refreshes it. It then resets both saved
 * values to -1, so a later run does not apply them again.
 */
package unnamed;

final class StateResetTask implements Runnable
{
    private final FeedDetailScreen owner;

    StateResetTask(final FeedDetailScreen screen)
    {
        this.owner = screen;
    }

    @Override
    public final void run()
    {
        if (FeedDetailScreen.getSavedStartId(owner) != -1)
        {
            FeedDetailScreen.getListView(owner).setStartId(FeedDetailScreen.getSavedStartId(owner));
        }
        if (FeedDetailScreen.getSavedSelection(owner) != -1)
        {
            FeedDetailScreen.getListView(owner).selectItem(FeedDetailScreen.getSavedSelection(owner));
            FeedDetailScreen.getListView(owner).scrollTo(FeedDetailScreen.getSavedSelection(owner));
        }
        this.owner.onStateChanged(-12);
        FeedDetailScreen.getListView(owner).setLoading(true);
        FeedDetailScreen.getListView(owner).refresh();
        FeedDetailScreen.setSavedStartId(owner, -1);
        FeedDetailScreen.setSavedSelection(owner, -1);
    }
}
