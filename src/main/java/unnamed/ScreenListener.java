/*
 * On finish, moves the feed screen's page position according to its state: -11 moves forward and
 * pushes the current page id, and -10 moves back. It then clears the request id and loads the
 * page.
 */
package unnamed;

final class ScreenListener implements ProgressListener
{
    private final FeedDetailScreen owner;

    ScreenListener(final FeedDetailScreen m)
    {
        this.owner = m;
    }

    public final void onStart(final int n)
    {
    }

    public final void onFinish(final int n)
    {
        if (this.owner.getState() == -11)
        {
            this.owner.pageIndex++;
            this.owner.pageStack.push(new Long(this.owner.currentPageId));
        }
        else if (this.owner.getState() == -10)
        {
            this.owner.pageIndex--;
        }
        FeedDetailScreen.setRequestId(owner, -1L);
        FeedDetailScreen.loadPage(owner);
    }
}
