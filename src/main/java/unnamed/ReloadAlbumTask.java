package unnamed;

final class ReloadAlbumTask implements Runnable {
    private final StickerGridView album;

    ReloadAlbumTask(StickerGridView album) {
        this.album = album;
    }

    /**
     * Items are refreshed before the first image is loaded so that index 0 refers to the new
     * contents.
     */
    public final void run() {
        album.refreshItems();
        album.loadImageAt(0);
    }
}
