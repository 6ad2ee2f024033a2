/*
 * Feed listener for the friend list screen. A selection that has a source is ignored while the
 * screen is busy. Otherwise the screen is marked busy, and an invite is requested when the source
 * is the invite item.
 */
package unnamed;

final class SelectionListener implements FeedListener {
   private final FriendListScreen2 target;

   SelectionListener(FriendListScreen2 target) {
      this.target = target;
   }

   public final void onSelect(Event event) {
      if(event.getSource() != null) {
         if(this.target.busy) {
            return;
         }

         this.target.busy = true;
         BaseItem source = event.getSource();
         if(source == FriendListScreen2.getInviteItem(this.target)) {
            this.target.requestInvite();
         }
      }

   }
}
