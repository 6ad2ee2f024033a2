package unnamed;

final class RefreshItemTask implements Runnable {
    private final int position;
    private final StickerGridView album;

    RefreshItemTask(StickerGridView album, int position) {
        this.album = album;
        this.position = position;
    }

    /**
     * Positions outside zero to item count minus one are ignored, so a task queued before the
     * items shrank does nothing.
     */
    public final void run() {
        if (this.position < 0 || this.position >= album.getItemCount()) {
            return;
        }

        album.getCell(this.position).requestFocus();
    }
}
