/*
 * Handles the file chooser's result for a MainScreen. A picked file's path is turned into a file
 * URL, checked for a JPEG or PNG extension and, when the screen is in mode 103, stored as the
 * image path and given to a new Downloader whose start is reported to DownloadStartListener. Other
 * extensions and chooser errors show error alerts.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Handles the result of a file chooser dialog.
 * Validates the selected file type and either stores the image path
 * and starts a download, or shows an error dialog.
 */
final class FileChooserListener implements ResultCallback {
    private final MainScreen screen;

    FileChooserListener(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Called when a file is selected.
     */
    @Override
    public final void onSuccess(Result result) {
        if (result instanceof PickedFile) {
            PickedFile picked = (PickedFile) result;
            String path = new StringBuffer().append("file:///").append(picked.getPath()).toString();
            String extension = FileUtil.withExtension(path, "").toLowerCase();

            // The extension was lowercased first, so the check ignores case and ".JPG" passes.
            if (extension.equals(".jpg") || extension.equals(".png") || extension.equals(".jpeg")) {
                // A valid image picked while the screen is in any other mode is ignored with no
                // alert.
                if (MainScreen.readMode(screen) == 103) {
                    MainScreen.setImagePath(screen, path);
                    Downloader downloader = new Downloader(path);
                    // The callback is set before start so the start event reaches the listener
                    // that holds this path and downloader.
                    downloader.setCallback(new DownloadStartListener(this, path, downloader));
                    downloader.start();
                }
            } else {
                DialogManager2.getInstance().showAlert(
                        StringResources.getString(84),
                        StringResources.getString(122),
                        AlertType.ERROR,
                        new AlertDismissListener(this)
                );
            }
        }
    }

    /**
     * Called when file selection fails.
     */
    @Override
    public final void onError(Result result) {
        DialogManager2.getInstance().showAlert(
                StringResources.getString(84),
                StringResources.getString(129),
                AlertType.ERROR,
                null
        );
    }

    /**
     * No action needed.
     */
    @Override
    public final void onFailure(Result result) {
    }

    /**
     * Static accessor for the owning screen, for listeners that receive this object.
     */
    static MainScreen getScreen(FileChooserListener listener) {
        return listener.screen;
    }
}
