/*
 * Runnable that refreshes a chat room's history when present. It then stops the message list, sets
 * it loading and reloads its entries. Finally it refreshes the room's menu with the timestamp
 * captured at construction.
 */
package unnamed;

final class ReloadTask implements Runnable
{
    /**
     * Passed to refreshMenuOf after the reload.
     */
    private final long timestamp;
    private final TimeListener owner;

    ReloadTask(TimeListener outer, long ts)
    {
        this.owner = outer;
        this.timestamp = ts;
    }

    public final void run()
    {
        if (ChatRoomScreen.getChatHistory(TimeListener.getOwner(owner)) != null)
        {
            ChatRoomScreen.getChatHistory(TimeListener.getOwner(owner)).refresh();
        }

        ChatRoomScreen.getMessageList(TimeListener.getOwner(owner)).stopLoading();
        ChatRoomScreen.getMessageList(TimeListener.getOwner(owner)).setLoading(true);
        ChatRoomScreen.getMessageList(TimeListener.getOwner(owner)).reloadEntries();
        ChatRoomScreen.refreshMenuOf(TimeListener.getOwner(owner), timestamp);
    }
}
