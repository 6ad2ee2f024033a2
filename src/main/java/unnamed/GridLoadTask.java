package unnamed;

/**
 * Posted once the thumbnail grid has its items and position: starts the chained load of the
 * visible cells' images from the first index.
 */
final class GridLoadTask implements Runnable {
    private final ThumbnailGrid grid;

    GridLoadTask(ThumbnailGrid grid) {
        this.grid = grid;
    }

    public final void run() {
        this.grid.cancelled = false;
        this.grid.loadImageAt(0);
    }
}
