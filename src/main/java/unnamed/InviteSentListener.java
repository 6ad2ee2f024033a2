package unnamed;

/**
 * Closing InviteContactsScreen's "invites sent" alert clears the picked contacts: the screen's
 * selection and the check marks of its list.
 */
final class InviteSentListener implements StepListener {
    private final InviteContactsScreen screen;

    InviteSentListener(InviteContactsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        InviteContactsScreen.clearSelectedFriends(this.screen);
        InviteContactsScreen.getContactListView(this.screen).clearItems();
    }
}
