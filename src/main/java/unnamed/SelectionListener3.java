/*
 * Answers a selection for a MediaScreen by setting its status and loading a cached bitmap keyed by
 * the source's name and an ID byte. A selection uses the chosen ID with status -200, while cancel
 * and close both use ID 0 with status -201. A bitmap that is found goes to the screen's image sink
 * when one is set.
 */
package unnamed;

/**
 * Selection listener for a media-related action.
 * Loads the image from cache for the selected ID (or ID 0)
 * and passes it to the owning screen's image sink if available.
 */
final class SelectionListener3 implements SelectionCallback {
    private final MediaScreen owner;

    SelectionListener3(MediaScreen screen) {
        owner = screen;
    }

    /**
     * Called when the user selects an item.
     */
    @Override
    public final void onSelect(byte sourceID) {
        // Status is set before the cache lookup, so it changes even when no bitmap is found.
        owner.status = -200;

        Bitmap bitmap = ImageCache.getInstance().load(MediaScreen.getSource(owner).getName(), sourceID);

        if (bitmap != null && MediaScreen.getImageSink(owner) != null) {
            MediaScreen.getImageSink(owner).accept(bitmap);
        }
    }

    @Override
    public final void onCancel() {
        owner.status = -201;

        // Cancel falls back to entry 0, the same entry close uses.
        Bitmap bitmap = ImageCache.getInstance().load(MediaScreen.getSource(owner).getName(), (byte) 0);

        if (bitmap != null && MediaScreen.getImageSink(owner) != null) {
            MediaScreen.getImageSink(owner).accept(bitmap);
        }
    }

    @Override
    public final void onClose() {
        owner.status = -201;

        Bitmap bitmap = ImageCache.getInstance().load(MediaScreen.getSource(owner).getName(), (byte) 0);

        if (bitmap != null && MediaScreen.getImageSink(owner) != null) {
            MediaScreen.getImageSink(owner).accept(bitmap);
        }
    }
}
