package unnamed;

/**
 * "Send the invite to ...?" question of InviteContactsScreen: confirming sends the invite SMS to
 * the picked contacts.
 */
final class InviteConfirmListener implements StepListener {
    private final InviteContactsScreen screen;

    InviteConfirmListener(InviteContactsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
        InviteContactsScreen.sendPendingInvite(this.screen);
    }

    public final void onComplete(int step) {
    }
}
