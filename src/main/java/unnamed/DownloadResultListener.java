/*
 * Reacts to the end of an ImageScaler run for a MainScreen. Every outcome first clears the scaling
 * flag and the screen's download; success then starts a request for the scaled file, failure
 * deletes that file and dismisses the dialog, and error deletes it and shows an info alert
 * carrying code -111. Results that are not ImageScaler are ignored.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Callback for image scaling results.
 * On success, starts a request for the scaled image.
 * On failure or error, deletes the file and dismisses the UI or shows an alert.
 */
final class DownloadResultListener implements ResultCallback {
    private final MainScreen screen;

    DownloadResultListener(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Called when the image scaling succeeds.
     * Starts fetching the scaled image.
     */
    @Override
    public final void onSuccess(Result result) {
        if (result instanceof ImageScaler) {
            // Clearing the flag means CancelListener will no longer try to cancel the download and
            // turns to the pending request instead.
            screen.scaling = false;
            MainScreen.clearDownload(screen, null);
            String path = ((ImageScaler) result).getPath();
            // Passes true here, whereas DeferredTask passes false for the stored image path.
            MainScreen.startRequestFor(screen, path, true);
        }
    }

    /**
     * Deletes the file and dismisses the dialog.
     */
    @Override
    public final void onFailure(Result result) {
        if (result instanceof ImageScaler) {
            screen.scaling = false;
            MainScreen.clearDownload(screen, null);
            // The scaled file is deleted because no request will use it.
            FileUtil.deleteFile(((ImageScaler) result).getPath());
            MainScreen.dismissDialog(screen);
        }
    }

    /**
     * Called when an error occurs during scaling.
     * Deletes the file and shows an error alert.
     */
    @Override
    public final void onError(Result result) {
        if (result instanceof ImageScaler) {
            screen.scaling = false;
            MainScreen.clearDownload(screen, null);
            FileUtil.deleteFile(((ImageScaler) result).getPath());

            String errorText = StringResources.getString(294);

            // The message reads "<text> (code: -111)" with a fixed code, and dismissing the alert
            // goes to NoOpListener.
            DialogManager2.getInstance().showAlert(
                    StringResources.getString(176),
                    new StringBuffer()
                            .append(errorText)
                            .append(" (code: ")
                            .append(-111)
                            .append(")")
                            .toString(),
                    AlertType.INFO,
                    new NoOpListener(this)
            );
        }
    }
}
