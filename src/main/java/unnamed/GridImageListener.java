package unnamed;

/**
 * Receives an album-mode (-3) image of the thumbnail grid, fetched for the cell the grid marked
 * as loading (focusedCell, focusIndex), and hands it on as that cell's load, which moves the load
 * chain to the next index.
 */
final class GridImageListener implements ItemCallback2 {
    private final ThumbnailGrid grid;

    GridImageListener(ThumbnailGrid grid) {
        this.grid = grid;
    }

    public final void onItemSelected(String key, Image2 image, int code) {
        this.grid.onImageLoaded(this.grid.focusedCell, key, this.grid.focusIndex, image);
    }

    public final void onItemChanged(String key, int code) {
        this.grid.onImageLoaded(this.grid.focusedCell, key, this.grid.focusIndex, (Image2) null);
    }
}
