package unnamed;

import java.util.Vector;

/**
 * FriendSelectScreen's listener of its official-account requests. The lists of its account modes
 * (the default list, a search, a category) are asked for with the one list request of official
 * accounts the program has, the paged list (501); its reply is kept in SessionCache (under the
 * category, -12 for a search, else as the default list) and shown, a failure shows the network
 * error once. Registered with Flags, it hears the outcome of a follow or an unfollow from the
 * popup: the wait dialog closes, a failure shows the network error, else the list is painted
 * again with the new state.
 */
final class FriendResultSink implements Callback, ItemSelectionListener {
    private final FriendSelectScreen screen;

    FriendResultSink(FriendSelectScreen screen) {
        this.screen = screen;
    }

    /**
     * Asks for one page of the official accounts; the reply is taken only while it is the
     * screen's pending request.
     */
    static void request(FriendResultSink sink, int page, int size) {
        Packet packet = Packet.createFetchPair(page, size, sink);
        sink.screen.pendingRequestId = packet.getId();
        TaskQueue.getInstance().enqueue(packet);
    }

    public final void onSuccess(PacketReader reader) {
        if (reader.getRequestId() != this.screen.pendingRequestId) {
            return;
        }
        this.screen.pendingRequestId = -1;
        Vector items = ((FriendListResponse) reader.getPayload()).getItems();
        if (FriendSelectScreen.getCateId(this.screen) != -1) {
            SessionCache.getInstance().setItems(items, FriendSelectScreen.getCateId(this.screen));
        } else if (FriendSelectScreen.getSearchKey(this.screen).length() != 0) {
            SessionCache.getInstance().setItems(items, -12);
        } else {
            SessionCache.getInstance().setListH(items);
        }
        this.screen.showFriendResults(items, false);
    }

    public final void onError(PacketReader reader) {
        if (reader.getRequestId() == this.screen.pendingRequestId) {
            FriendSelectScreen.clearBusy(this.screen, false);
            this.screen.showNetworkError();
        }
    }

    public final void onSelect(int command, ChatThread account, String message, boolean success) {
        AppController.getAlertHandler().dismiss();
        if (!success) {
            this.screen.showNetworkError();
            return;
        }
        FriendSelectScreen.getFriendList(this.screen).repaint();
    }

    public final boolean onFilter(int index, String query) {
        return false;
    }
}
