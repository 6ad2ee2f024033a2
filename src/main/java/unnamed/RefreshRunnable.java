/*
 * Wraps RefreshScreen.refresh in a Runnable so the refresh can be handed off and run later.
 */
package unnamed;

final class RefreshRunnable
        implements Runnable {

    private final RefreshScreen owner;

    RefreshRunnable(RefreshScreen screen) {
        this.owner = screen;
    }

    public void run() {
        owner.refresh();
    }

}
