/*
 * Handles text from the chat input. It first closes any suggestion popups and the group picker. It
 * then either appends the text to the chat dialog or, for one marker string, queues a settings
 * record for the current chat and opens a group screen instead.
 */
package unnamed;

final class ChatInputListener implements KeyHandler {

    private final ChatScreen screen;

    ChatInputListener(ChatScreen screen) {
        this.screen = screen;
    }

    public final void onInput(String text) {
        SuggestionPopup.dismissAll();
        if (screen.groupPicker != null) {
            screen.groupPicker.dismiss();
        }
        screen.groupPicker = null;
        if (text != null && "$SIGNAL_NOT_FUNNY_CHAR$".equals(text)) {
            ChatScreen.hideEnterExitItem(screen);
            ConfigStore config;
            (config = new ConfigStore()).setMode(3);
            config.put("FRIEND", AppData.getCurrentChat());
            config.put("CHAT_COUNT", new Integer(0));
            config.setLevel(ChatScreen.getCurrentSpamTargetId(screen));
            PendingQueue.push(config);
            ConfigStore group;
            (group = new ConfigStore()).setLevel(157);
            group.put("GROUP_NAME", "Kí tự vui");
            group.put("GROUP_ID", new Integer(3));
            AppController.getInstance().openGroup(group);
            return;
        }
        // Normal text is appended to the existing content, the dialog is re-shown and the view
        // scrolls to the newest message.
        if (text != null) {
            ChatScreen.getDialog(screen).getContent().setText(ChatScreen.getDialog(screen).getContent().getText() + text);
            ChatScreen.getDialog(screen).onShow();
            screen.scrollToLatest();
            ChatScreen.getDialog(screen).getContent().onRelease();
            System.gc();
        }
    }
}
