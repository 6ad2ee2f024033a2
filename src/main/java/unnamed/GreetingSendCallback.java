package unnamed;

/**
 * Listener of GreetingsScreen's question whether to send the picked greeting to the checked
 * contacts (command -112; the first commit calls it ConfirmDeleteCallback, the name of the album's
 * photo-delete confirm): confirming sends it, declining does nothing.
 */
final class GreetingSendCallback implements StepListener {
    private final GreetingsScreen screen;

    GreetingSendCallback(GreetingsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
        this.screen.confirmDelete();
    }

    public final void onComplete(int step) {
    }
}
