package unnamed;

/**
 * Records a downloaded image file in the image cache's disk index (ImageCache.putImageByKey),
 * off the caller's thread, since a full index deletes its oldest file first. The file itself was
 * written by the download under the cache folder.
 */
final class DownloadThread extends Thread {
    private final ImageCache cache;
    private final String url;
    private final long time;

    DownloadThread(ImageCache cache, String url, long time) {
        this.cache = cache;
        this.url = url;
        this.time = time;
    }

    public final void run() {
        ImageCache.putEntry(this.cache, this.url, this.time);
    }
}
