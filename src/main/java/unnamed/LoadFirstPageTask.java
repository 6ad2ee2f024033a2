package unnamed;

final class LoadFirstPageTask implements Runnable {
    private final ThumbnailGrid album;

    LoadFirstPageTask(ThumbnailGrid album) {
        this.album = album;
    }

    public final void run() {
        ThumbnailGrid grid = this.album;

        // The pause is cleared before loading so that the first-page load is not held back.
        grid.cancelled = false;
        grid.setReady(true);
        grid.refresh();
        // The first image is loaded only when there are items.
        if (grid.size() > 0) {
            try {
                grid.loadImageAt(0);
            } catch (Exception e) {
                // a failed first load is ignored
            }
        }
    }
}
