/*
 * Invite-screen callback: on key release it clears the selection and closes the list form's menu,
 * then either dispatches back through the session manager (mode 177) or closes the menu again.
 */
package unnamed;

final class CloseMenuAction implements ActionCallback {
    private final InviteFriendScreen owner;

    CloseMenuAction(InviteFriendScreen outer) {
        owner = outer;
    }

    public final void onKeyPressed(int keyCode) {
        // Empty press handler.
    }

    // Clears the invite list and closes the menu.
    public final void onKeyReleased(int keyCode) {
        InviteFriendScreen.clearSelectionFor(owner);
        InviteFriendScreen.getListForm(owner).closeMenu();
        if (InviteFriendScreen.getMode(owner) == 177) {
            SessionManager.getInstance().dispatchBack();
            return;
        }
        InviteFriendScreen.getListForm(owner).closeMenu();
    }
}
