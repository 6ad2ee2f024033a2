/*
 * Handles the choice from a feed item's popup menu. It hides the popup, then compares the chosen
 * item with each stored item in turn and runs the matching FeedDetailScreen action on the item
 * model. Only the first equal item acts, and an unmatched choice just hides the list. Dismissing
 * the list also hides it.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class MenuItemListener implements PopupListListener
{
    private final PopupListItem replyItem;
    private final ItemModel message;
    private final PopupListItem copyItem;
    private final PopupListItem deleteItem;
    private final PopupListItem shareItem;
    private final PopupListItem reportItem;
    private final PopupListItem pinItem;
    private final PopupListItem recallItem;
    private final FeedDetailScreen chat;

    MenuItemListener(final FeedDetailScreen chat, final PopupListItem replyItem, final ItemModel message, final PopupListItem copyItem, final PopupListItem deleteItem, final PopupListItem shareItem, final PopupListItem reportItem, final PopupListItem pinItem, final PopupListItem recallItem)
    {
        this.chat = chat;
        this.replyItem = replyItem;
        this.message = message;
        this.copyItem = copyItem;
        this.deleteItem = deleteItem;
        this.shareItem = shareItem;
        this.reportItem = reportItem;
        this.pinItem = pinItem;
        this.recallItem = recallItem;
    }

    public final void itemSelected(final PopupList popupList, final PopupListItem selected)
    {
        popupList.setVisible(false);
        // Several entries run a differently named screen action: the reply entry shares, the copy
        // entry saves, the delete entry opens the friend profile and the pin entry edits.
        if (selected.equals(this.replyItem))
        {
            this.chat.shareFeedItem(this.message);
        }
        else if (selected.equals(this.copyItem))
        {
            this.chat.saveFeedItem(this.message);
        }
        else if (selected.equals(this.deleteItem))
        {
            this.chat.openFriendProfile(this.message);
        }
        else if (selected.equals(this.shareItem))
        {
            // The share entry passes the item's image URL to the navigator's message display.
            App.getNavigator().showMessage(this.message.getImageUrl());
        }
        else if (selected.equals(this.reportItem))
        {
            // The report and recall entries both call downloadImage, with the body and the
            // subtitle respectively.
            this.chat.downloadImage(this.message, this.message.getBody());
        }
        else if (selected.equals(this.pinItem))
        {
            this.chat.editFeedItem(this.message);
        }
        else if (selected.equals(this.recallItem))
        {
            this.chat.downloadImage(this.message, this.message.getSubtitle());
        }
    }

    public final void listDismissed(final PopupList popupList)
    {
        popupList.setVisible(false);
    }
}
