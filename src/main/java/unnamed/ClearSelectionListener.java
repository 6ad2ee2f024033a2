package unnamed;

/**
 * Closing the error alert of a failed friend-request page (InviteContactsScreen) clears the
 * screen's picked contacts.
 */
final class ClearSelectionListener implements StepListener {
    private final InviteContactsScreen screen;

    ClearSelectionListener(InviteContactsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        InviteContactsScreen.clearSelectedFriends(this.screen);
    }
}
