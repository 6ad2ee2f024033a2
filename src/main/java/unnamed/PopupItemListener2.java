/*
 * Routes a choice from a popup list for a feed. It hides the list first; then the first stored
 * item starts login, the second shares the feed, and any other item opens the new-feed dialog.
 * Dismissing the list only hides it.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

/**
 * Popup listener.
 */
final class PopupItemListener2 implements PopupListListener {
    private final PopupListItem firstItem;
    private final PopupListItem secondItem;
    private final FeedController feed;

    PopupItemListener2(FeedController feed, PopupListItem firstItem, PopupListItem secondItem) {
        this.feed = feed;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    public final void itemSelected(PopupList list, PopupListItem item) {
        list.setVisible(false);

        // Items are compared with equals against the two given to the constructor.
        if (item.equals(firstItem)) {
            FeedController.startLogin(feed);
        } else if (item.equals(secondItem)) {
            FeedController.shareFeed(feed);
        } else {
			feed.showNewFeedDialog();
		}
    }

    public final void listDismissed(PopupList list) {
        list.setVisible(false);
    }
}
