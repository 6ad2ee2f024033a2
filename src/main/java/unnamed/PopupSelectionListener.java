/*
 * Reacts to a choice in a Nokia PopupList over a friend list screen by matching the trimmed item
 * text against the screen's labels. The secondary item's label fires its command event, the add
 * and remove labels open confirmations with ids -202 and -203, and the chat label shows an alert
 * chosen from the selected contact. Afterwards the popup is hidden and the friend list is shown
 * again, as it is when the popup is dismissed.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupSelectionListener implements PopupListListener {
   private final PopupList popup;
   private final FriendListScreen2 owner;

   PopupSelectionListener(FriendListScreen2 owner, PopupList popup) {
      this.owner = owner;
      this.popup = popup;
   }

   public final void itemSelected(PopupList list, PopupListItem item) {
      String label = item.getText().trim();
      if(FriendListScreen2.getSecondaryItem(this.owner).getLabel().equals(label)) {
         this.owner.onCommandEvent(new Event(FriendListScreen2.getSecondaryItem(this.owner)));
      }

      if(FriendListScreen2.getFriendList(this.owner) != null) {
         FriendListScreen2.getFriendList(this.owner).onShow();
      }

      if(FriendListScreen2.getAddFriendLabel(this.owner).equals(label)) {
         this.owner.showConfirm(StringResources.getString(176), StringResources.getString(340), -202);
      }

      if(FriendListScreen2.getRemoveFriendLabel(this.owner).equals(label)) {
         this.owner.showConfirm(StringResources.getString(176), StringResources.getString(341), -203);
      }

      if(FriendListScreen2.getChatLabel(this.owner).equals(label)) {
         ContactInfo contact = (ContactInfo)FriendListScreen2.getFriendList(this.owner).getSelectedItem();
         String text;
         // Checks run in order: a blocked contact gives 501, then a group id gives 502, then id -2
         // gives 302, and anything else gives 221, so a blocked group still gets 501.
         if(ContactRules.isBlocked(contact.getId())) {
            text = StringResources.getString(501);
         } else if(GroupInfo.isGroupId(contact.getId())) {
            text = StringResources.getString(502);
         } else if(contact.getId() == -2L) {
            text = StringResources.getString(302);
         } else {
            text = StringResources.getString(221);
         }

         DialogManager.getAlertManager().show(StringResources.getString(176), text, -1, new NetworkRetryListener(this));
      }

      // Runs for every selection, whether or not a label matched.
      this.popup.setVisible(false);
      if(FriendListScreen2.getFriendList(this.owner) != null) {
         FriendListScreen2.getFriendList(this.owner).onShow();
      }

   }

   public final void listDismissed(PopupList list) {
      if(FriendListScreen2.getFriendList(this.owner) != null) {
         FriendListScreen2.getFriendList(this.owner).onShow();
      }

   }

   static FriendListScreen2 getOwner(PopupSelectionListener listener) {
      return listener.owner;
   }
}
