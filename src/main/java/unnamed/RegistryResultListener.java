package unnamed;

/**
 * Result of a friend action ChatScreen2 asked the registry for (adding or removing the selected
 * entry as a friend): the wait dialog closes, the list and its menu are rebuilt, and the
 * registry's message is shown as information on success or as an error otherwise.
 */
final class RegistryResultListener implements ItemSelectionListener {
    private final ChatScreen2 screen;

    RegistryResultListener(ChatScreen2 screen) {
        this.screen = screen;
    }

    public final void onSelect(int action, ChatThread thread, String message, boolean success) {
        AppController.dismissDialog();
        ChatScreen2.getChatList(this.screen).repaint();
        ChatScreen2.refreshMenuFor(this.screen);
        ChatScreen2.showInfo(this.screen, StringResources.get(success ? 176 : 84), message);
    }

    public final boolean onFilter(int index, String query) {
        return false;
    }
}
