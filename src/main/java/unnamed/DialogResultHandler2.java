package unnamed;

final class DialogResultHandler2 implements ItemSelectionListener {

    private final InviteContactsScreen screen;

    DialogResultHandler2(InviteContactsScreen inviteContactsScreen) {
        this.screen = inviteContactsScreen;
    }

    /**
     * Handles only request types 15 and 16. The pending row pageLimit is removed when the request
     * succeeded or the user is already known. An emptied list shows a placeholder and blanks the
     * command label.
     */
    public final void a(int requestType, ChatThread thread, String errorType, boolean hasFriends) {
        if (requestType != 15 && requestType != 16) {
            return;
        }
        AppController.a_3().a();
        this.screen.loadingInProgress = false;
        long userId = thread.a();
        String statusText;
        statusText = hasFriends ? StringResources.a(176) : StringResources.a(84);

        if (hasFriends || GroupManager.a().c_5(userId) || GroupManager.a().a_3(userId)
                || !SessionManager.a().a_5(userId)) {
            if (this.screen.pageLimit >= 0) {
                InviteContactsScreen.getContactListView(this.screen).a_20().b(this.screen.pageLimit);
            }
            if (InviteContactsScreen.getContactListView(this.screen).a_20().a() <= 0) {
                InviteContactsScreen.getContactListView(this.screen).c(StringResources.a(406), Resources.a_2("11"));
                this.screen.a_31().a("", InviteContactsScreen.getEmptyCommand(this.screen));
            }
        }
        if (this.screen.pageLimit >= 0) {
            InviteContactsScreen.a(statusText, errorType);
        }
        // Reset so the same row is never removed or reported twice.
        this.screen.pageLimit = -1;
    }

    public final boolean a(int commandId, String requestType) {
        if (commandId == 3) {
            boolean hasFriends;
            // Only command 3 does anything, and it calls C() when there are friends to collect; it
            // always returns false.
            if (hasFriends = InviteContactsScreen.collectFriendsOf(this.screen)) {
                this.screen.C();
            }
            return false;
        }
        return false;
    }
}
