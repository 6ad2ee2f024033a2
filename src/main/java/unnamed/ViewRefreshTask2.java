/*
 * When run, repaints the container returned by the grid's getContainer.
 */
package unnamed;

final class ViewRefreshTask2 implements Runnable {

    private final ThumbnailGrid grid;

    ViewRefreshTask2(ThumbnailGrid grid) {
        this.grid = grid;
    }

    public final void run() {
        grid.getContainer().repaint();
    }
}
