package unnamed;

/**
 * Listener of a chat's message list (ChatManager): onItemChanged(type, message id or count,
 * index) when a message is added or changed, onRefresh when the whole list is to be redrawn.
 */
public interface ChatListener {
    void onItemChanged(int type, long key, int index);

    void onRefresh();
}
