/*
 * Handles results for the invite-contacts screen. onSelect acts only on request types 15 and 16:
 * it dismisses the alert, ends the loading state, removes the row at screen.pageLimit unless the
 * user is still pending, shows the empty message once the list runs out, and shows the info text.
 * onFilter reacts only to command 3, through loadFriendsToInvite.
 */
package unnamed;

final class DialogResultHandler2 implements ItemSelectionListener {

    private final InviteContactsScreen screen;

    DialogResultHandler2(InviteContactsScreen inviteContactsScreen) {
        this.screen = inviteContactsScreen;
    }

    public final void onSelect(int requestType, ChatThread thread, String errorType, boolean hasFriends) {
        // Any other request type leaves the alert, the list and pageLimit untouched.
        if (requestType != 15 && requestType != 16) {
            return;
        }
        AppController.getAlertHandler().dismiss();
        this.screen.loadingInProgress = false;
        long userId = thread.getId();
        String statusText;
        statusText = hasFriends ? StringResources.a(176) : StringResources.a(84);

        // The row stays only when hasFriends is false and the user is pending, not in contacts and
        // not blocked. Every other case removes it.
        if (hasFriends || GroupManager.getInstance().isInContacts(userId) || GroupManager.getInstance().isBlocked(userId)
                || !GroupManager.getInstance().isPending(userId)) {
            // pageLimit is the index of the row acted on. At -1 no row is removed and no info is
            // shown.
            if (this.screen.pageLimit >= 0) {
                ((SelectionList) InviteContactsScreen.getContactListView(this.screen).getModel()).remove(this.screen.pageLimit);
            }
            if (InviteContactsScreen.getContactListView(this.screen).getModel().size() <= 0) {
                InviteContactsScreen.getContactListView(this.screen).showMessage(StringResources.a(406), Resources.getImage("11"));
                this.screen.getMenu().setLabel("", InviteContactsScreen.getEmptyCommand(this.screen));
            }
        }
        if (this.screen.pageLimit >= 0) {
            InviteContactsScreen.showInfo(statusText, errorType);
        }
        // It is reset after each handled result, so a later result without a new selection touches
        // no row.
        this.screen.pageLimit = -1;
    }

    public final boolean onFilter(int commandId, String requestType) {
        if (commandId == 3) {
            boolean hasFriends;
            // Only command 3 does anything, and it calls reloadContacts() when there are friends to collect; it
            // always returns false.
            if (hasFriends = InviteContactsScreen.loadFriendsToInvite(this.screen)) {
                this.screen.reloadContacts();
            }
            return false;
        }
        return false;
    }
}
