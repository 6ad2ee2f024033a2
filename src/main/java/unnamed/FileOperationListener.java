package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Handles the end of image scaling. Every outcome first clears the scaling flag and the scaler.
 */
final class FileOperationListener implements TaskListener {
	private final FeedController feed;

	FileOperationListener(FeedController feed) {
		this.feed = feed;
	}

	public final void taskCompleted(Task task) {
		if (task instanceof ImageScaler) {
			FeedController.setScalingInProgress(feed, false);
			FeedController.clearImageScaler(feed, null);

			String path = ((ImageScaler)task).getPath();

			// create download task
			FeedController.callDownload(feed, path, true);
		}
	}

	public final void taskCancelled(Task task) {
		if (task instanceof ImageScaler) {
			FeedController.setScalingInProgress(feed, false);
			FeedController.clearImageScaler(feed, null);

			// remove temp file
			FileUtil.deleteFile(((ImageScaler)task).getPath());

			FeedController.dismissAlerts(feed);
		}
	}

	public final void taskFailed(Task task) {
        	if (task instanceof ImageScaler) {
				FeedController.setScalingInProgress(feed, false);
				FeedController.clearImageScaler(feed, null);

				// remove temp file
				FileUtil.deleteFile(((ImageScaler)task).getPath());

				String text = StringResources.getString(294);

				DialogManager2.getDialogs().showAlert(
					StringResources.getString(176),
					text + " (code: " + -111 + ")",
					AlertType.INFO,
					new ScaleErrorListener(this)
				);
			}

	}
}
