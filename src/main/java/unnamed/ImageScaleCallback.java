package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Result of scaling a picked image to the album folder's temp file: the progress dialog closes;
 * the scaled file goes back to the caller the way the unscaled one would; a cancelled or failed
 * scaling deletes the temp file, and a failure shows code -111.
 */
final class ImageScaleCallback implements Callback3 {
    private final FilePickerScreen screen;
    private final String tmpPath;
    private final boolean fromCamera;
    private final String path;

    ImageScaleCallback(FilePickerScreen screen, String tmpPath, boolean fromCamera, String path) {
        this.screen = screen;
        this.tmpPath = tmpPath;
        this.fromCamera = fromCamera;
        this.path = path;
    }

    public final void onAdded(BaseRequest request) {
        FilePickerScreen.hideDialog(this.screen);
        String scaled = ((ImageScaleMessage) request).getTargetPath();
        if (this.fromCamera) {
            FilePickerScreen.deliverToCaller(this.screen, scaled, false);
        } else {
            FilePickerScreen.deliverWithPath(this.screen, scaled, false);
        }
    }

    public final void onUpdated(BaseRequest request) {
        FilePickerScreen.hideDialog(this.screen);
        ByteCodec.remove(this.tmpPath);
        AppController.getAlertHandler().showAlert(StringResources.get(176), StringResources.get(294) + " (code: -111)",
                AlertType.INFO, null);
    }

    public final void onRemoved(BaseRequest request) {
        FilePickerScreen.hideDialog(this.screen);
        ByteCodec.remove(this.tmpPath);
    }
}
