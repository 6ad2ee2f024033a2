/*
 * Runnable that starts a request for the MainScreen's stored image path, passing false where
 * DownloadResultListener passes true for a scaled file.
 */
package unnamed;

/**
 * Task that starts a request for the currently active image.
 */
final class DeferredTask implements Runnable {
    private final MainScreen screen;

    DeferredTask(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        MainScreen.startRequestFor(screen, MainScreen.getImagePath(screen), false);
    }
}
