package unnamed;

/**
 * Result of an album photo's download from the grid (CommentScreen.downloadImage): the progress
 * dialog closes; a photo downloaded to view is opened, one downloaded to keep is reported with its
 * path; a failed request, an HTTP error or an unwritable file shows the error code.
 */
final class PhotoDownloadListener implements ResultCallback2 {
    private final CommentScreen screen;
    private final boolean open;
    private final int position;

    PhotoDownloadListener(CommentScreen screen, boolean open, int position) {
        this.screen = screen;
        this.open = open;
        this.position = position;
    }

    public final void showMessage(String url, int id, String path) {
        AppController.getAlertHandler().dismiss();
        this.screen.downloader = null;
        if (this.open) {
            CommentScreen.openLinkFrom(this.screen, path, this.position);
        } else {
            CommentScreen.showInfo(StringResources.get(438) + path.substring(8), (StepListener) null);
        }
    }

    public final void updateProgress(long current, long total) {
    }

    public final void selectOption(String url, int id, int code) {
        AppController.getAlertHandler().dismiss();
        this.screen.downloader = null;
        if (code == -102 || code == -103 || code == -101) {
            CommentScreen.showErrorAlert(StringResources.get(36) + ByteCodec.describeError(code), (StepListener) null);
        }
    }
}
