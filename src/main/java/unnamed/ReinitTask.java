/*
 * When run, clears the grid, loads its pendingItems, scrolls to the origin, and then calls
 * showEmptyState.
 */
package unnamed;

final class ReinitTask implements Runnable {

    private final ThumbnailGrid grid;

    ReinitTask(ThumbnailGrid grid) {
        this.grid = grid;
    }

    public final void run() {
        this.grid.removeAll();
        this.grid.setItems(this.grid.pendingItems);
        this.grid.setScrollOffset(0, 0);
        this.grid.showEmptyState();
    }
}
