/*
 * Handles keyboard visibility for a search field. When the keyboard is shown, it marks the field,
 * loads the delete icon if a task exists, and copies the caret from the shared text editor. When
 * hidden, it clears the shared focused input, hides the editor, moves the caret to the end, sets
 * inputMode to 2 and posts a ReconnectTask.
 */
package unnamed;

import com.nokia.mid.ui.KeyboardVisibilityListener;

final class KeyboardVisibilityHandler implements KeyboardVisibilityListener {
    private final ChatSearchField owner;

    KeyboardVisibilityHandler(ChatSearchField owner) {
        this.owner = owner;
    }

    public final void showNotify(int visibility) {
        this.owner.keyboardShown = true;

        if (ChatSearchField.getTask(this.owner) != null) {
            ChatSearchField.getTask(this.owner).loadDeleteIcon();
        }

        this.owner.setCaretPosition(BaseScreen2.textEditor.getCaretPosition());
    }

    public final void hideNotify(int visibility) {
        BaseScreen2.focusedInput = null;
        BaseScreen2.textEditor.setVisible(false);
        this.owner.keyboardShown = false;

        this.owner.moveCaret(this.owner.length());
        this.owner.inputMode = 2;

        Engine.getInstance().post(new ReconnectTask(this));
    }

    static ChatSearchField getOwner(KeyboardVisibilityHandler handler) {
        return handler.owner;
    }
}
