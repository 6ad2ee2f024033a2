package unnamed;

/**
 * Wait dialog of accepting or declining a friend request (InviteContactsScreen.handleRequest):
 * closing it forgets the row of the request (pageLimit), so the late answer removes no row.
 */
final class RespondWaitListener implements StepListener {
    private final InviteContactsScreen screen;

    RespondWaitListener(InviteContactsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        this.screen.pageLimit = -1;
    }
}
