/*
 * Runnable that only asks its MainScreen to refresh when run.
 */
package unnamed;

final class RedrawTask2 implements Runnable {
    private final MainScreen screen;

    RedrawTask2(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.refresh();
    }
}
