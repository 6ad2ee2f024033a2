/*
 * Menu listener whose progress callback makes FriendListScreen2 remove its current entry on the
 * popup listener's owner; completion does nothing.
 */
package unnamed;

final class NetworkRetryListener implements MenuListener
{
    private final PopupSelectionListener owner;

    NetworkRetryListener(PopupSelectionListener outer)
    {
        this.owner = outer;
    }

    public final void onProgress(int i)
    {
        FriendListScreen2.removeCurrent(PopupSelectionListener.getOwner(owner));
    }

    public final void onFinished(int i)
    {
    }
}
