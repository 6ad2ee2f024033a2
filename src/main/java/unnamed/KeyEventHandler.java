/*
 * Handles the result of a like or unlike request on a feed item. Replies whose request id differs
 * from the screen's pending id are dropped. Otherwise the popup is cleared, the item and any clone
 * are updated, and the detail view is rebuilt. Errors show a dialog built from the error code.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class KeyEventHandler implements GroupEventListener
{
	KeyEventHandler(FeedDetailScreen owner, ItemModel item)
	{
		this.screen = owner;
		this.target = item;
	}

	public final void onKeyEvent(ResultEvent event)
	{
		short code = event.getCode();
		if (FeedDetailScreen.getPendingRequestIdOf(this.screen) != event.getRequestId())
			return;
		FeedDetailScreen.clearPopup(this.screen);
		// Codes 189 and 157 like and 190 and 158 unlike; any other code changes nothing but still
		// rebuilds the view.
		if ((code == 189) || (code == 157))
		{
			this.target.like();
			if (FeedDetailScreen.getCloneFeedItemOf(this.screen) != null)
			{
				FeedDetailScreen.getCloneFeedItemOf(this.screen).like();
			}
		}
		else if ((code == 190) || (code == 158))
		{
			this.target.unlike();
			if (FeedDetailScreen.getCloneFeedItemOf(this.screen) != null)
			{
				FeedDetailScreen.getCloneFeedItemOf(this.screen).unlike();
			}
		}
		this.screen.showFeedDetail(FeedDetailScreen.getDetailFeedItemOf(this.screen), FeedDetailScreen.getCommentListOf(this.screen), FeedDetailScreen.getTotalCommentCountOf(this.screen));
		this.screen.repaint();
	}

	public final void onErrorEvent(ResultEvent event)
	{
		// Unlike onKeyEvent, the popup is cleared before the id check, so a stale error still
		// closes it but shows no dialog.
		FeedDetailScreen.clearPopup(this.screen);
		int errorCode = event.getErrorCode();
		if (FeedDetailScreen.getPendingRequestIdOf(this.screen) != event.getRequestId())
			return;
		String str = StringResources.getString(94);
		str = new StringBuffer().append(str).append(ErrorCodes.getMessage(errorCode)).toString();
		App.getDialogs().show(StringResources.getString(84), str, AlertType.INFO, null);
	}

	private final ItemModel target;
	private final FeedDetailScreen screen;
}
