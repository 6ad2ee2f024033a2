/*
 * Closes a MainScreen's progress dialog without cancelling anything: on menu completion it sets
 * the pending request id to -1 and dismisses the dialog, while onStart does nothing.
 */
package unnamed;

/**
 * Callback for close action on a progress dialog.
 * Resets the pending request id and dismisses the dialog.
 */
final class CloseListener implements MenuListener {
    private final MainScreen screen;

    CloseListener(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Not used.
     */
    @Override
    public final void onStart(int code) {
    }

    /**
     * Clears the pending request id and dismisses the dialog.
     */
    @Override
    public final void onComplete(int code) {
        screen.pendingRequestId = -1;
        MainScreen.dismissDialog(screen);
    }
}
