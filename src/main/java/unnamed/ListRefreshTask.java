package unnamed;

/**
 * Refreshes the invite list once its new rows are set.
 */
final class ListRefreshTask implements Runnable {
    private final InviteContactsScreen feed;

    /**
     * Creates new instance.
     */
    ListRefreshTask(InviteContactsScreen feed) {
        this.feed = feed;
    }

    /**
     * The model is reloaded before the list is marked dirty, so the next paint uses new data.
     */
    public final void run() {
        InviteContactsScreen.getContactListView(feed).getModel().refresh();
        InviteContactsScreen.getContactListView(feed).setDirty(true);
    }
}
