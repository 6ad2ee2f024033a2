package unnamed;

/**
 * Confirmation listener.
 */
final class ConfirmationListener implements MenuListener {
    private final FeedController feed;

    ConfirmationListener(FeedController feed) {
        this.feed = feed;
    }

    /**
     * Confirm does nothing. Only cancel acts.
     */
    public final void onConfirm(int tag) {
    }

    public final void onCancel(int tag) {
		DialogManager2.getDialogs().showStatus(StringResources.getString(35));

        // cancel download or image scaling
        if (FeedController.getImageScaler(feed) != null && FeedController.isScalingInProgress(feed)) {
            FeedController.getImageScaler(feed).cancel();
        } else if (FeedController.getDownloadTask(feed) != null) {
            FeedController.getDownloadTask(feed).abort();
        }

        // update command list
        feed.updateCommands(false);

        // dismiss alerts
        FeedController.dismissAlerts(feed);
    }
}
