/*
 * Runnable whose run drains the owning downloader.
 */
package unnamed;

final class ChunkRunnable implements Runnable {
    private final Downloader owner;

    ChunkRunnable(final Downloader owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        this.owner.drain();
    }
}
