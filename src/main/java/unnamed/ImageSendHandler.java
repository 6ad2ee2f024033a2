/*
 * Handles the picture chosen for an ImageScreen and the send step after it. onAdded takes a
 * FileSelectHandler's path, and it rejects files other than .jpg, .jpeg and .png with an error
 * alert. An accepted file is either shown at once, or scaled by an ImageScaleMessage into a temp
 * file under AppData.albumDir while a confirm dialog is up. onUpdated queues and dispatches a
 * ConfigStore naming screen.imagePath. The static helpers let other classes reach the screen and
 * the confirmed flag.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ImageSendHandler implements Callback3 {
    private boolean confirmed;
    private final ImageScreen screen;

    ImageSendHandler(ImageScreen screen) {
        this.screen = screen;
        this.confirmed = false;
    }

    @Override
    public final void onAdded(BaseRequest request) {
        if (request instanceof FileSelectHandler) {
            FileSelectHandler handler = (FileSelectHandler) request;
            String url = new StringBuffer().append("file:///").append(handler.getSelectedPath()).toString();
            // The temp name is the URL-encoded source path, so the same source always maps to the
            // same dest.
            String dest = new StringBuffer().append(AppData.albumDir).append("temp").append(ByteCodec.encodeUrl(handler.getSelectedPath(), true)).toString();
            String ext;
            // The extension is lowercased, so .JPG passes too, and the comparisons include the
            // dot.
            if ((ext = ByteCodec.getExtension(url, "").toLowerCase()).equals(".jpg") || ext.equals(".png") || ext.equals(".jpeg")) {
                // With AppData.soundEnabled false, the chosen file is shown as is, with no scaling
                // and no dialog.
                if (!AppData.soundEnabled) {
                    ImageScreen.showImage(this.screen, url, false);
                    return;
                }
                // If dest already equals screen.imagePath nothing happens. Otherwise scaling to
                // AppData.displayWidth starts right after the confirm dialog opens, and
                // ResponseHandler2 gets dest and url.
                if (!dest.equals(this.screen.imagePath)) {
                    ImageScaleMessage job = new ImageScaleMessage(handler.getSelectedPath(), dest, 2, AppData.displayWidth, 100, new ResponseHandler2(this, dest, url));
                    AppController.getAlertHandler().showConfirm(StringResources.get(203), StringResources.get(201), 0, new ConfirmAction2(this, job));
                    job.start();
                    return;
                }
            } else {
                AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(122), AlertType.ERROR, new ImageErrorCallback(this));
                return;
            }
        }
    }

    @Override
    public final void onUpdated(BaseRequest request) {
        // A null or finished request only shows an error alert.
        if (request == null || request.isFinished()) {
            AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(129), AlertType.ERROR, null);
            return;
        }
        ImageScreen screen = this.screen;
        // Low memory ends the call with no alert, while a locked store shows one; the request is
        // built only after both checks pass.
        if (AppData.isLowMemory()) {
            return;
        }
        if (ByteCodec.storageLocked) {
            AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(327), AlertType.ERROR, null);
            return;
        }
        ConfigStore config = new ConfigStore();
        config.setMode(25);
        // Level is 156 when imageType is 156 and 179 for any other type; the request is pushed to
        // PendingQueue before it is dispatched.
        if (screen.imageType == 156) {
            config.setLevel(156);
        } else {
            config.setLevel(179);
        }
        config.put("$IMAGEPATH$", screen.imagePath);
        PendingQueue.push(config);
        AppController.getInstance().dispatch(config);
    }

    @Override
    public final void onRemoved(BaseRequest request) {
    }

    static ImageScreen getScreen(ImageSendHandler handler) {
        return handler.screen;
    }

    static boolean isConfirmed(ImageSendHandler handler) {
        return handler.confirmed;
    }

    static boolean setConfirmed(ImageSendHandler handler, boolean value) {
        handler.confirmed = true;
        return true;
    }
}
