package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Accepts a picked file only with a .jpg, .jpeg or .png extension. Other files get a format alert.
 */
final class ImageFileListener implements TaskListener {
    private final FeedController feed;

    ImageFileListener(FeedController feed) {
        this.feed = feed;
    }

    public final void taskCompleted(Task task) {
        if (task instanceof FileSelectTask) {
            FileSelectTask fileTask = (FileSelectTask)task;
            // The picked path is turned into a file URL.
            String path = "file:///" + fileTask.getPath();
            // Lower-cased so that upper-case extensions also match.
            String ext = FileUtil.withExtension(path, "").toLowerCase();

            // check extension
            if (ext.equals(".jpg") || ext.equals(".png") || ext.equals(".jpeg")) {
				// The path is recorded before the load starts.
				FeedController.setImagePath(feed, path);

                // load file
                FileLoadTask file = new FileLoadTask(path);

                file.setListener(new ImageLoadListener(this, path, file));

                file.start();
            } else {
                DialogManager2.getDialogs().showAlert(
					StringResources.getString(84),
					StringResources.getString(122),
					AlertType.ERROR,
					new FormatErrorListener(this)
				);
	        }
		}
	}

    /**
     * Any failure of the picker gets the same alert.
     */
    public final void taskFailed(Task task) {
        DialogManager2.getDialogs().showAlert(
            StringResources.getString(84),
            StringResources.getString(129),
            AlertType.ERROR,
            null
        );
    }

	/**
	 * Cancelling the picker does nothing.
	 */
	public final void taskCancelled(Task task) {}

    static FeedController getFeed(ImageFileListener listener) {
        return listener.feed;
    }
}
