/*
 * Handles a file picked for a feed. onAdded builds a file URL from the selected path and accepts
 * only .jpg, .jpeg or .png extensions, compared in lowercase. It records the path on the feed and
 * opens a SaveDialog whose listener receives this object and the path; any other extension gets an
 * error alert. onUpdated shows a different error alert for any task, and onRemoved does nothing.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ImageFileListener implements Callback3 {
    private final FeedController feed;

    ImageFileListener(FeedController feed) {
        this.feed = feed;
    }

    public final void onAdded(BaseRequest task) {
        if (task instanceof FileSelectHandler) {
            FileSelectHandler fileTask = (FileSelectHandler)task;
            String path = "file:///" + fileTask.getSelectedPath();
            String ext = ByteCodec.getExtension(path, "").toLowerCase();

            // check extension
            if (ext.equals(".jpg") || ext.equals(".png") || ext.equals(".jpeg")) {
				FeedController.setImagePath(feed, path);

                // load file
                SaveDialog file = new SaveDialog(path);

                file.setListener(new ImagePostListener(this, path));

                file.show();
            } else {
                AppController.getAlertHandler().showAlert(
					StringResources.getString(84),
					StringResources.getString(122),
					AlertType.ERROR,
					new FormatErrorListener(this)
				);
	        }
		}
	}

    public final void onUpdated(BaseRequest task) {
        AppController.getAlertHandler().showAlert(
            StringResources.getString(84),
            StringResources.getString(129),
            AlertType.ERROR,
            null
        );
    }

	public final void onRemoved(BaseRequest task) {}

    /**
     * Gives the feed to helpers that hold only this listener, such as the ImagePostListener and
     * FormatErrorListener built here.
     */
    static FeedController getFeed(ImageFileListener listener) {
        return listener.feed;
    }
}
