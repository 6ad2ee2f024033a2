package unnamed;

/**
 * Listener of InviteContactsScreen's invite dialogs (quota used up, sending, waiting for the
 * invite text): closing one drops the pending invite request, so a reply that comes after it is
 * ignored.
 */
final class InviteAlertListener implements StepListener {
    private final InviteContactsScreen screen;

    InviteAlertListener(InviteContactsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        InviteContactsScreen.resetPendingMessageRequestId(this.screen, -1);
    }
}
