/*
 * Starts a SyncManager load for a ListScreen. In state 160 it shows the loading text and loads
 * with -1; in state 161 it loads the screen's list id with byte 20. Any other state, or a list id
 * of -1, does nothing.
 */
package unnamed;

final class ListLoadTask implements Runnable
{
    private final ListScreen screen;
    
    ListLoadTask(final ListScreen screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void run() {
        if (ListScreen.getLoadState(this.screen) == 160) {
            ListScreen.getListView(this.screen).setEmptyText(StringResources.getString(146));
            // Each load stores a new request id on the screen so that the reply can be matched.
            this.screen.pendingRequestId = AppConfig2.nextRequestId();
            SyncManager.getInstance().load(this.screen.pendingRequestId, -1, new SyncCallback(this));
            return;
        }
        if (ListScreen.getLoadState(this.screen) == 161 && ListScreen.getListId(this.screen) != -1) {
            this.screen.pendingRequestId = AppConfig2.nextRequestId();
            SyncManager.getInstance().load(ListScreen.getListId(this.screen), this.screen.pendingRequestId, (byte) 20, new SyncFailureCallback(this));
        }
    }
    
    static ListScreen getScreen(final ListLoadTask task) {
        return task.screen;
    }
}
