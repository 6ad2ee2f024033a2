package unnamed;

final class PhotoCallbackB implements StatusListener2 {
    private final LoadingCell listener;
    private final int index;
    private final StickerGridView album;

    PhotoCallbackB(StickerGridView album, LoadingCell listener, int index) {
        this.album = album;
        this.listener = listener;
        this.index = index;
    }

    /**
     * Unlike PhotoCallbackA, the image is handed on at its original size.
     */
    public final void onResult(String key, Image2 image) {
        this.album.onImageLoaded(this.listener, this.index, image);
    }

    /**
     * On error the loader is still notified, with a null image.
     */
    public final void onError(String message) {
        this.album.onImageLoaded(this.listener, this.index, null);
    }
}
