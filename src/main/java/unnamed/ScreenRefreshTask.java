/*
 * Runnable that calls refresh on the given ListScreen whenever it runs.
 */
package unnamed;

final class ScreenRefreshTask implements Runnable
{
    private final ListScreen screen;
    
    ScreenRefreshTask(final ListScreen screen) {
        super();
        this.screen = screen;
    }
    
    public final void run() {
        this.screen.refresh();
    }
}
