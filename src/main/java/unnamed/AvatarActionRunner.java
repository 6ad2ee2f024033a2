package unnamed;

/**
 * Runs one of AvatarScreen's command actions (upload or cancel) after the command event has
 * been handled.
 */
final class AvatarActionRunner implements Runnable {
    private final AvatarScreen screen;
    private final Runnable action;

    AvatarActionRunner(AvatarScreen screen, Runnable action) {
        this.screen = screen;
        this.action = action;
    }

    public final void run() {
        this.action.run();
    }
}
