/*
 * Reacts to the end of an image-scaling request for HomeScreen and ignores every other request
 * type. Each handled callback first clears the screen's scaling flag and the ImageScaleMessage it
 * holds.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class FileTransferListener2 implements Callback3 {

    private final HomeScreen a;

    FileTransferListener2(HomeScreen homeScreen) {
        this.a = homeScreen;
    }

    public final void onAdded(BaseRequest mediaItem) {
        if (mediaItem instanceof ImageScaleMessage) {
            this.a.scaling = false;
            HomeScreen.clearScaleMessage(this.a, (ImageScaleMessage) null);
            String v_file_path = ((ImageScaleMessage) mediaItem).getTargetPath();
            // On success, the scaled file at the target path is sent with the flag true.
            HomeScreen.sendTempFile(this.a, v_file_path, true);
        }
    }

    public final void onRemoved(BaseRequest mediaItem) {
        if (mediaItem instanceof ImageScaleMessage) {
            this.a.scaling = false;
            HomeScreen.clearScaleMessage(this.a, (ImageScaleMessage) null);
            ImageScaleMessage message = (ImageScaleMessage) mediaItem;
            // The scaled output is deleted before the dialog is dismissed.
            ByteCodec.remove(message.getTargetPath());
            HomeScreen.dismissDialog(this.a);
        }
    }

    public final void onUpdated(BaseRequest mediaItem) {
        if (mediaItem instanceof ImageScaleMessage) {
            this.a.scaling = false;
            HomeScreen.clearScaleMessage(this.a, (ImageScaleMessage) null);
            ImageScaleMessage message = (ImageScaleMessage) mediaItem;
            ByteCodec.remove(message.getTargetPath());
            String status_text = StringResources.get(294);
            // The alert reads like "text (code: -111)", with a fixed code, and UploadErrorCallback
            // wrapping this listener as its callback.
            AppController.getAlertHandler().showAlert(StringResources.get(176), new StringBuffer().append(status_text).append(" (code: ").append(-111).append(")").toString(), AlertType.INFO, new UploadErrorCallback(this));
        }
    }
}
