package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Result of a photo's download from the image browser: the progress dialog closes and the saved
 * file opens (only while the browser still has its downloader); a failed request, an HTTP error
 * or a file that could not be written shows an alert with the code.
 */
final class BrowserDownloadListener implements ResultCallback2 {
    private final ImageBrowserScreen screen;

    BrowserDownloadListener(ImageBrowserScreen screen) {
        this.screen = screen;
    }

    public final void showMessage(String url, int id, String path) {
        if (path != null && !path.equals("")) {
            AppController.getAlertHandler().hideDialog();
            if (this.screen.downloader != null) {
                ImageBrowserScreen.openFileFor(this.screen, path);
            }
            this.screen.downloader = null;
        }
    }

    public final void updateProgress(long current, long total) {
    }

    public final void selectOption(String url, int id, int code) {
        AppController.getAlertHandler().hideDialog();
        this.screen.downloader = null;
        if (code == -102 || code == -103 || code == -101) {
            String message = StringResources.get(36) + ByteCodec.describeError(code);
            AppController.getAlertHandler().showAlert(StringResources.get(176), message, AlertType.ERROR, null);
        }
    }
}
