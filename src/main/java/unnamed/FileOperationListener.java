/*
 * Reacts to the outcome of an image-scaling request for a feed and ignores other request types.
 * Each handled case first clears the feed's scaling flag and scaler. A finished scale passes the
 * scaled file's path to the feed's download call. A removed one deletes that temporary file and
 * dismisses alerts, and an updated one deletes the file and shows an error alert whose listener
 * receives this object.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class FileOperationListener implements Callback3 {
	private final FeedController feed;

	FileOperationListener(FeedController feed) {
		this.feed = feed;
	}

	public final void onAdded(BaseRequest task) {
		if (task instanceof ImageScaleMessage) {
			FeedController.setScalingInProgress(feed, false);
			// With the flag false and the scaler null, a later cancel in ConfirmationListener goes
			// to the download task rather than the finished scaler.
			FeedController.clearImageScaler(feed, null);

			String path = ((ImageScaleMessage)task).getTargetPath();

			// create download task
			FeedController.callDownload(feed, path, true);
		}
	}

	public final void onRemoved(BaseRequest task) {
		if (task instanceof ImageScaleMessage) {
			FeedController.setScalingInProgress(feed, false);
			FeedController.clearImageScaler(feed, null);

			// remove temp file
			ByteCodec.remove(((ImageScaleMessage)task).getTargetPath());

			FeedController.dismissAlerts(feed);
		}
	}

	public final void onUpdated(BaseRequest task) {
        	if (task instanceof ImageScaleMessage) {
				FeedController.setScalingInProgress(feed, false);
				FeedController.clearImageScaler(feed, null);

				// remove temp file
				ByteCodec.remove(((ImageScaleMessage)task).getTargetPath());

				String text = StringResources.getString(294);

				AppController.getAlertHandler().showAlert(
					StringResources.getString(176),
					text + " (code: " + -111 + ")",
					AlertType.INFO,
					new ScaleErrorListener(this)
				);
			}

	}

	/**
	 * Gives the feed to helpers that hold only this listener, such as the ScaleErrorListener built
	 * in onUpdated.
	 */
	static FeedController getFeed(FileOperationListener listener) {
		return listener.feed;
	}
}
