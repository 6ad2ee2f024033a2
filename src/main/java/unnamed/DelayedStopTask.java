package unnamed;

/**
 * Posted by ChatView after each page it shows: a screen rebuilt from a saved state gets its list
 * position back, once.
 */
final class DelayedStopTask implements Runnable {
    private final ChatView screen;

    DelayedStopTask(ChatView screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.restorePosition();
    }
}
