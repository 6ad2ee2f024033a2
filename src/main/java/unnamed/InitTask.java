/*
 * Finishes opening a chat screen in a fixed order. It closes the object from getWsScreen if there
 * is one, refreshes and scrolls to the newest entry, and applies the last model entry when it is a
 * Message. It then shows the input bar, refreshes the chat list and finally registers the screen
 * as the position listener.
 */
package unnamed;

final class InitTask implements Runnable {
    private final ChatScreen screen;

    InitTask(ChatScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (ChatScreen.getWsScreen(this.screen) != null) {
            ChatScreen.getWsScreen(this.screen).close();
        }
        screen.refresh();
        screen.scrollToLatest();
        int count = ChatScreen.getChatContext(screen).getModel().size();
        // Needs a non-empty model, because the last index is size minus one.
        Object last = ChatScreen.getChatContext(screen).getModel().get(count - 1);
        if (last instanceof Message) {
            ChatScreen.applyLastMessage(screen, (Message) last);
        }
        screen.showInputBar();
        screen.refreshChatList();
        ChatScreen.getChatContext(screen).setPositionListener((PositionListener) screen);
    }
}
