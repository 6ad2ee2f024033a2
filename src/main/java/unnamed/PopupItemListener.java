/*
 * Handles a track's popup menu on the feed detail screen. The share entry opens a friend profile,
 * using the stored contact for the track id or else a new one built from the track's name and id.
 * The playlist entry asks for confirmation in a dialog. Its ShareConfirmListener carries the
 * track's ids and title and whether the shown feed item is a single-child kind 28 list. The list
 * is hidden after either choice, and dismissal does nothing.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupItemListener implements PopupListListener
{
    private final PopupListItem shareItem;
    private final ContactInfo2 track;
    private final PopupListItem playlistItem;
    private final FeedDetailScreen chat;

    PopupItemListener(final FeedDetailScreen chat, final PopupListItem shareItem, final ContactInfo2 track, final PopupListItem playlistItem)
    {
        this.chat = chat;
        this.shareItem = shareItem;
        this.track = track;
        this.playlistItem = playlistItem;
    }

    public final void itemSelected(final PopupList popupList, final PopupListItem selected)
    {
        if (selected.equals(this.shareItem))
        {
            final long oaId = track.getId();
            ContactInfo contact = GroupStore.getInstance().getById(oaId);
            if (contact == null)
            {
                contact = new NewContactInfo();
                contact.setName(track.getName());
                contact.setId(track.getId());
            }
            this.chat.openFriendFromList(contact);
        }
        else if (selected.equals(this.playlistItem))
        {
            boolean isTrackList = false;
            long ownerId = -1L;
            // The clone feed item takes precedence: when it exists, the detail item is not
            // checked, even if the clone does not qualify.
            if (FeedDetailScreen.getCloneFeedItem(chat) != null)
            {
                if (FeedDetailScreen.getCloneFeedItem(chat).getKind() == 28 && FeedDetailScreen.getCloneFeedItem(chat).getChildren() != null && FeedDetailScreen.getCloneFeedItem(chat).getChildren().size() == 1)
                {
                    isTrackList = true;
                    // For a single-child kind 28 item, its count is passed as the owner id;
                    // otherwise the values stay -1 and false.
                    ownerId = FeedDetailScreen.getCloneFeedItem(chat).getCount();
                }
            }
            else if (FeedDetailScreen.getDetailFeedItem(chat) != null && FeedDetailScreen.getDetailFeedItem(chat).getKind() == 28 && FeedDetailScreen.getDetailFeedItem(chat).getChildren() != null && FeedDetailScreen.getDetailFeedItem(chat).getChildren().size() == 1)
            {
                isTrackList = true;
                ownerId = FeedDetailScreen.getDetailFeedItem(chat).getCount();
            }
            final FeedDetailScreen chatScreen = this.chat;
            final long cloneFeedItem = track.getOwnerId();
            final long detailFeedItem = track.getId();
            final long i = track.getChatId();
            final String chatId = track.getTitle();
            // Here cloneFeedItem and detailFeedItem hold the track's owner id and id, not feed
            // items.
            App.getInstance().showDialog(StringTable.getString(52), StringTable.getString(468), -1, new ShareConfirmListener(chatScreen, cloneFeedItem, isTrackList, detailFeedItem, i, ownerId, chatId));
        }
        popupList.setVisible(false);
    }

    public final void listDismissed(final PopupList popupList)
    {
    }
}
