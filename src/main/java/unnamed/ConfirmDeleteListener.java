package unnamed;

/**
 * Listener of the wait dialog GreetingsScreen shows while a greeting is sent: closing it drops the
 * request (its answer is no longer shown) and brings the commands back.
 */
final class ConfirmDeleteListener implements StepListener {
    private final GreetingsScreen screen;

    ConfirmDeleteListener(GreetingsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        this.screen.pendingRequestId = -1;
        this.screen.updateCommands();
    }
}
