/*
 * Runnable that starts a sticker load for a group chat screen according to its mode: mode 160
 * shows a message and queues a category load, and mode 161 queues a detail load for the target id.
 */
package unnamed;

final class ResolveTask
    implements Runnable
{
    private final GroupChatScreen owner;
    ResolveTask(GroupChatScreen gs)
    {
        super();
        owner = gs;
    }

    public final void run()
    {
        if (GroupChatScreen.getMode(owner) == 160)
        {
            GroupChatScreen.getDialog(owner).showMessage(StringResources.get(146));
            owner.pendingId = AppData.nextId();
            StickerCache.getInstance().queueCategoryLoad(owner.pendingId, -1, new SelectedItemsCallback(this));
        } else
        if (GroupChatScreen.getMode(owner) == 161 && GroupChatScreen.getTargetId(owner) != -1L)
        {
            owner.pendingId = AppData.nextId();
            StickerCache.getInstance().queueDetailLoad(
                    (int) GroupChatScreen.getTargetId(owner), owner.pendingId, (byte) 20, new ItemsLoadCallback(this));
        }
    }

    // Gives the transfer callbacks access to the screen.
    static GroupChatScreen getOwner(ResolveTask task)
    {
        return task.owner;
    }

}
