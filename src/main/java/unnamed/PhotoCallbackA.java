package unnamed;

final class PhotoCallbackA implements StatusListener2 {
    private final LoadingCell listener;
    private final int index;
    private final StickerGridView album;

    PhotoCallbackA(StickerGridView album, LoadingCell listener, int index) {
        this.album = album;
        this.listener = listener;
        this.index = index;
    }

    /**
     * Non-null images are scaled to the album's thumbnail size; a null image is passed on
     * unchanged.
     */
    public final void onResult(String key, Image2 image) {
        Image2 resized = image;
        if (image != null) {
            resized = image.scaled(this.album.thumbnailSize.getWidth(), this.album.thumbnailSize.getHeight());
        }
        this.album.onImageLoaded(this.listener, this.index, resized);
    }

    /**
     * An error is reported as a null image so that the cell still finishes loading.
     */
    public final void onError(String message) {
        this.album.onImageLoaded(this.listener, this.index, null);
    }
}
