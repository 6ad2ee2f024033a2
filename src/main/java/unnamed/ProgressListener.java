/*
 * Ties a menu's two events to one Downloader of a MainScreen: onStart installs a
 * DownloadDoneAction callback and onComplete finishes the request, so the callback is in place
 * only if onStart came first.
 */
package unnamed;

/**
 * Menu listener bound to a downloader: the first action installs a
 * {@link DownloadDoneAction} callback, the second finishes the download.
 */
final class ProgressListener implements MenuListener {
    private final MainScreen screen;
    private final Downloader request;

    ProgressListener(MainScreen screen, Downloader request) {
        this.screen = screen;
        this.request = request;
    }

    /**
     * Installs the completion callback on the downloader.
     */
    @Override
    public final void onStart(int code) {
        request.setCallback(new DownloadDoneAction(this));
    }

    /**
     * Finishes the download.
     */
    @Override
    public final void onComplete(int code) {
        request.finish();
    }

    /**
     * Static accessor for the held screen, for code that only holds this listener.
     */
    static MainScreen getScreen(ProgressListener listener) {
        return listener.screen;
    }
}
