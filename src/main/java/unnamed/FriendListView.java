/*
 * List view for FriendListScreen3. Key code -1 while the first row of a non-empty list is selected
 * moves focus to the screen's addButton; with no addButton that key is consumed with no effect.
 * Every other key goes to TimedTextField.
 */
package unnamed;

final class FriendListView extends TimedTextField {

    private final FriendListScreen3 screen;

    FriendListView(FriendListScreen3 friendListScreen) {
        this.screen = friendListScreen;
    }

    public final void keyPressed(int i) {
        if (i == -1 && this.getSelectedIndex() == 0 && this.getModel().size() > 0) {
            if (this.screen.addButton != null) {
                this.screen.addButton.setFocusable(true);
                this.screen.addButton.requestFocus();
            }

        } else {
            super.keyPressed(i);
        }
    }
}
