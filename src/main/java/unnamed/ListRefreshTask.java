package unnamed;

/**
 * Refreshes a list once its new rows are set: the invite list, or the feed's list.
 */
final class ListRefreshTask implements Runnable {
    private final ListView list;

    /**
     * Creates new instance.
     */
    ListRefreshTask(InviteContactsScreen feed) {
        this.list = InviteContactsScreen.getContactListView(feed);
    }

    ListRefreshTask(FeedController feed) {
        this.list = feed.feedList;
    }

    /**
     * The model is reloaded before the list is marked dirty, so the next paint uses new data.
     */
    public final void run() {
        this.list.getModel().refresh();
        this.list.setDirty(true);
    }
}
