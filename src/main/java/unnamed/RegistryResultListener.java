package unnamed;

/**
 * Result of a friend action ChatScreen2 asked the registry for (adding or removing the selected
 * entry as a friend, unblocking a user of the blocked list): the wait dialog closes, the list
 * (the blocked list again from the registry) and its menu are rebuilt, and the registry's message
 * is shown as information on success or as an error otherwise. A fetched blocked list (2) is shown
 * at once.
 */
final class RegistryResultListener implements ItemSelectionListener {
    private final ChatScreen2 screen;

    RegistryResultListener(ChatScreen2 screen) {
        this.screen = screen;
    }

    public final void onSelect(int action, ChatThread thread, String message, boolean success) {
        AppController.dismissDialog();
        if (ChatScreen2.getMode(this.screen) == 2) {
            ChatScreen2.reloadSearchResults(this.screen);
        }
        ChatScreen2.getChatList(this.screen).repaint();
        ChatScreen2.refreshMenuFor(this.screen);
        ChatScreen2.showInfo(this.screen, StringResources.get(success ? 176 : 84), message);
    }

    public final boolean onFilter(int index, String query) {
        if (index == 2 && ChatScreen2.getMode(this.screen) == 2) {
            ChatScreen2.clearPending(this.screen, false);
            ChatScreen2.reloadSearchResults(this.screen);
        }
        return false;
    }
}
