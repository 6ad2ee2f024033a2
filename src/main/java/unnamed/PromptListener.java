/*
 * Handles the result of sending text for a feed. A non-null result reloads the feed and shows an
 * info alert whose listener keeps the text. A null result dismisses the progress popup and
 * restores the commands. Both onSubmit and onCancel post and show the same status string, and
 * onCancel shows msg in an error alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class PromptListener implements SendResultListener, TextResultCallback {
    private final FeedController feed;

    PromptListener(FeedController feed) {
        this.feed = feed;
    }

    public final void onSubmit(String text) {
		if (text != null) {
        		// show alert
        		feed.reloadCurrentFeed();
				FeedController.showAlert(
					feed,
					StringResources.getString(176),
					StringResources.getString(477),
					AlertType.INFO,
					new MessageSentListener(this, text)
				);
		} else {
            FeedController.dismissProgressPopup(feed, null);

            feed.updateCommands(false);
		}

		// update status
		AppContext.getInstance().post(StringResources.getString(475));
		feed.showStatus(StringResources.getString(475));
    }

    public final void onCancel(String msg) {
        FeedController.showAlert(feed, StringResources.getString(84), msg, AlertType.ERROR, new SendErrorListener(this));

        AppContext.getInstance().post(StringResources.getString(475));
        feed.showStatus(StringResources.getString(475));
    }

    /**
     * Gives the feed to helpers that hold only this listener, such as MessageSentListener and
     * SendErrorListener.
     */
    static FeedController getFeed(PromptListener listener) {
        return listener.feed;
    }
}
