/*
 * Runnable that selects the last item of the chat room's message list, passing true and false.
 */
package unnamed;

final class SelectPreviousTask implements Runnable {
    private final ChatRoomScreen host;

    SelectPreviousTask(ChatRoomScreen host) {
        this.host = host;
    }

    public final void run() {
        // Skipped on an empty list, where the last index would be -1.
        if (ChatRoomScreen.getMessageList(host).getItems().size() > 0) {
            ChatRoomScreen.getMessageList(host).select(
                ChatRoomScreen.getMessageList(host).getItems().size() - 1,
                true,
                false
            );
        }
    }
}
