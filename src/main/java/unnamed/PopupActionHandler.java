package unnamed;

final class PopupActionHandler implements ActionCallback {

    private final InviteFriendScreen owner;

    PopupActionHandler(InviteFriendScreen owner) {
        this.owner = owner;
    }

    /**
     * Option 1 sends the message, and outside mode 177 it clears the content first. Option 3
     * cancels the pending request and the selection.
     */
    public final void onPrimary(int option) {
        switch (option) {
            case 1:
                if (InviteFriendScreen.getMode(this.owner) != 177) {
                    InviteFriendScreen.setSendingContent(this.owner, "");
                }

                InviteFriendScreen.sendMessageAction(this.owner);
                return;

            case 3:
                InviteFriendScreen.resetRequestId(this.owner, -1);
                InviteFriendScreen.clearSelectionFor(this.owner);
                return;

            default:
                return;
        }
    }

    public final void onSecondary(int option) {
        switch (option) {
            case 1:
                InviteFriendScreen.clearSelectionFor(this.owner);
                // After clearing the selection, the list is reloaded only if there were retries.
                if (AppSessionStore.retryCount > 0) {
                    InviteFriendScreen.getListForm(this.owner).reload();
                    return;
                }
                break;

            case 3:
                InviteFriendScreen.resetRequestId(this.owner, -1);
                InviteFriendScreen.clearSelectionFor(this.owner);
                return;

            default:
                return;
        }
    }
}
