/*
 * Completes a contact request on a FeedScreen when result type 15 or 16 arrives, and refreshes its
 * list for list results of type 3 when friendItems allows it.
 */
package unnamed;

import java.util.Vector;

final class TransferDoneListener implements ResultSink {
	private final FeedScreen feed;

	TransferDoneListener(FeedScreen feedScreen) {
		this.feed = feedScreen;
	}

	public final void deliverItem(int type, ContactInfo contactInfo, String payload, boolean z) {
		// Other types are ignored. The alert is dismissed and the pending flag cleared. When the
		// contact is no longer in ContactFilter, the selected row is removed and the empty message
		// shows once no rows remain. The result is shown only when a row was selected, and the
		// selection then resets to -1.
		if (!(type == 15 || type == 16)) {
			return;
		}
		String message;
		DialogManager2.getAlerts().dismiss();
		this.feed.requestPending = false;
		long friendUin = contactInfo.getId();
		if (z) {
			message = StringResources.getString(176);
		} else {
			message = StringResources.getString(84);
		}
		if (!ContactFilter.getInstance().contains(friendUin)) {
			if (this.feed.selectedIndex >= 0) {
				FeedScreen.contactSource(this.feed).getModel().remove(this.feed.selectedIndex);
			}
			if (FeedScreen.contactSource(this.feed).getModel().size() <= 0) {
				FeedScreen.contactSource(this.feed).showEmptyMessage(StringResources.getString(406), Icons.getImage("11"));
			}
		}
		if (this.feed.selectedIndex >= 0) {
			FeedScreen.showResult(message, payload);
		}
		this.feed.selectedIndex = -1;
	}

	public final boolean deliverList(int i, Vector vector, String str, boolean z) {
		if (i == 3) {
			boolean shouldRefresh = FeedScreen.friendItems(feed);
			if (shouldRefresh) {
				feed.refreshList();
			}
			return false;
		}
		return false;
	}
}
