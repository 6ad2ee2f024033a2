package unnamed;

/**
 * Writes the image cache's disk index to its record store off the caller's thread
 * (ImageCache.scheduleSave).
 */
final class SaveThread extends Thread {
    private final ImageCache cache;

    SaveThread(ImageCache cache) {
        this.cache = cache;
    }

    public final void run() {
        ImageCache.persistIndex(this.cache);
    }
}
