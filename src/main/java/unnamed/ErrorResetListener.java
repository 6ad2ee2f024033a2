package unnamed;

/**
 * Listener of GreetingsScreen's network-error alert: once it is closed, the next failure may show
 * it again.
 */
final class ErrorResetListener implements StepListener {
    private final GreetingsScreen screen;

    ErrorResetListener(GreetingsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
        this.screen.errorShown = false;
    }

    public final void onComplete(int step) {
        this.screen.errorShown = false;
    }
}
