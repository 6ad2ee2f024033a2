/*
 * Receives the outcome of an image load for a MediaScreen and hands a loaded bitmap to that
 * screen's image sink; failed loads have no effect.
 */
package unnamed;

/**
 * Listener used when an image download/load finishes.
 * On success, forwards the bitmap to the owning screen's image sink.
 */
final class LoadResultListener implements Listener {
    private final MediaScreen owner;

    LoadResultListener(MediaScreen owner) {
        this.owner = owner;
    }

    /**
     * Called when the image is loaded.
     */
    @Override
    public final void onResult(String key, Bitmap bitmap, int status) {
        // Both a null bitmap and an unset sink are skipped, so a load that finishes before the
        // sink is set is dropped.
        if (bitmap != null && MediaScreen.getImageSink(owner) != null) {
            MediaScreen.getImageSink(owner).accept(bitmap);
        }
    }

    /**
     * Called when image loading fails. Currently no fallback handling.
     */
    @Override
    public final void onFailure(String key, int status) {
        // No fallback implemented for failed loads
    }
}
