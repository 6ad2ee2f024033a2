/*
 * Tells the user a step finished through a toast, then stops one running job for the feed: image
 * scaling when a scaler exists and is in progress, otherwise the download task. It then rebuilds
 * the feed's commands and dismisses its alerts; progress events are ignored.
 */
package unnamed;

/**
 * Confirmation listener.
 */
final class ConfirmationListener implements StepListener {
    private final FeedController feed;

    ConfirmationListener(FeedController feed) {
        this.feed = feed;
    }

    public final void onProgress(int tag) {
    }

    public final void onComplete(int tag) {
		AppController.getAlertHandler().showToast(StringResources.getString(35));

        // cancel download or image scaling
        if (FeedController.getImageScaler(feed) != null && FeedController.isScalingInProgress(feed)) {
            // Scaling takes priority, so a download is stopped only when no scaling is active and
            // at most one job is cancelled per call.
            FeedController.getImageScaler(feed).cancel();
        } else if (FeedController.getDownloadTask(feed) != null) {
            FeedController.getDownloadTask(feed).stopLoading();
        }

        // update command list
        feed.updateCommands(false);

        // dismiss alerts
        FeedController.dismissAlerts(feed);
    }
}
