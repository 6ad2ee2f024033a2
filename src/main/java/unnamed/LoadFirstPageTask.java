package unnamed;

final class LoadFirstPageTask implements Runnable {
    private final StickerGridView album;

    LoadFirstPageTask(StickerGridView album) {
        this.album = album;
    }

    public final void run() {
        StickerGridView grid = this.album;

        // The pause is cleared before loading so that the first-page load is not held back.
        grid.loadingPaused = false;
        grid.setLoading(true);
        grid.refreshItems();
        // The first image is loaded only when there are items.
        if (grid.getItemCount() > 0) {
            try {
                grid.loadImageAt(0);
            } catch (Exception e) {
                // a failed first load is ignored
            }
        }
    }
}
