/*
 * Handles choices from a Nokia popup menu for one feed item. The selection is compared with eight
 * menu items in field order. A match is sent to the owning FeedController, or to AppController for
 * a web link, acting on the target item. The list is hidden before any action and when it is
 * dismissed.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupItemListener4 implements PopupListListener {
    private final FeedController owner;
    private final PopupListItem itemFirst;
    private final ContentItem target;
    private final PopupListItem itemSecond;
    private final PopupListItem itemThird;
    private final PopupListItem itemFourth;
    private final PopupListItem itemFifth;
    private final PopupListItem itemSixth;
    private final PopupListItem itemSeventh;
    private final PopupListItem itemEighth;

    PopupItemListener4(final FeedController owner, final PopupListItem itemFirst, final ContentItem target, final PopupListItem itemSecond, final PopupListItem itemThird, final PopupListItem itemFourth, final PopupListItem itemFifth, final PopupListItem itemSixth, final PopupListItem itemSeventh, final PopupListItem itemEighth) {
        super();
        this.owner = owner;
        this.itemFirst = itemFirst;
        this.target = target;
        this.itemSecond = itemSecond;
        this.itemThird = itemThird;
        this.itemFourth = itemFourth;
        this.itemFifth = itemFifth;
        this.itemSixth = itemSixth;
        this.itemSeventh = itemSeventh;
        this.itemEighth = itemEighth;
    }

    /**
     * In order, the items clone the target, open it, open its friend's profile, open its URL as a
     * web link, open media from its image URL, share it, open media from its URL, or raise an
     * alert.
     */
    public final void itemSelected(final PopupList popupList, final PopupListItem popupListItem) {
        popupList.setVisible(false);
        // The first match wins, so if two fields hold equal items only the earlier branch runs. A
        // selection matching none of them only hides the list.
        if (popupListItem.equals(this.itemFirst)) {
            this.owner.cloneFeedItem(this.target);
        }
        else if (popupListItem.equals(this.itemSecond)) {
            this.owner.openItem(this.target);
        }
        else if (popupListItem.equals(this.itemThird)) {
            this.owner.openFriendProfile(this.target);
        }
        else if (popupListItem.equals(this.itemFourth)) {
            AppController.getInstance().openWebLink(this.target.getUrl());
        }
        else if (popupListItem.equals(this.itemFifth)) {
            this.owner.openMedia(this.target, this.target.getImageUrl());
        }
        else if (popupListItem.equals(this.itemSixth)) {
            this.owner.shareFeed(this.target);
        }
        else if (popupListItem.equals(this.itemSeventh)) {
            this.owner.openMedia(this.target, this.target.getUrl());
        }
        else if (popupListItem.equals(this.itemEighth)) {
            final int n = 471;
            String s = StringResources.getString(471);
            // The alert text changes when the target's time value equals the current user id.
            if (this.target.getTime() == AppData.currentUserId) {
                final int n2 = 470;
                s = StringResources.getString(470);
            }
            // The alert's answer goes to a FormListener built on this listener, which reaches the
            // target through getTarget.
            AppController.getAlertHandler().showAlert(StringResources.getString(52), s, -1, new FormListener(this));
        }
    }

    public final void listDismissed(final PopupList popupList) {
        popupList.setVisible(false);
    }

    static ContentItem getTarget(final PopupItemListener4 popupItemListener4) {
        return popupItemListener4.target;
    }
}
