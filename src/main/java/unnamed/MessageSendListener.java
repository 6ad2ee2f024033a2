/*
 * Appends received text to the chat dialog's content after closing suggestion popups. Scrolling to
 * the latest message, releasing the content and the gc request run even when text is null.
 */
package unnamed;

final class MessageSendListener implements KeyHandler {

    private final ChatScreen screen;

    MessageSendListener(ChatScreen screen) {
        this.screen = screen;
    }

    public final void onInput(String text) {
        SuggestionPopup.dismissAll();
        if (text != null) {
            ChatScreen.getDialog(screen).getContent().setText(ChatScreen.getDialog(screen).getContent().getText() + text);
            ChatScreen.getDialog(screen).onShow();
        }
        screen.scrollToLatest();
        ChatScreen.getDialog(screen).getContent().onRelease();
        System.gc();
    }
}
