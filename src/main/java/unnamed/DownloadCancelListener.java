package unnamed;

/**
 * Listener of the album grid's download progress dialog: its back command stops the download.
 */
final class DownloadCancelListener implements StepListener {
    private final CommentScreen screen;

    DownloadCancelListener(CommentScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        if (this.screen.downloader != null) {
            this.screen.downloader.cancel();
            this.screen.downloader = null;
        }
    }
}
