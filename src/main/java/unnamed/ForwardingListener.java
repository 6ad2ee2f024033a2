/*
 * Relays selection events from a search control to the owning UserSearchPanel's listener. While
 * doing so, it sets the panel's searching flag.
 */
package unnamed;

final class ForwardingListener implements SelectionListener2 {
   private final UserSearchPanel owner;

   ForwardingListener(UserSearchPanel owner) {
      this.owner = owner;
   }

   public final void onCountChanged(int count) {
      // Only a count of 6 turns searching on; every other count, including 4, turns it off before
      // the event is relayed.
      if(count == 6) {
         UserSearchPanel.setSearching(this.owner, true);
      } else if(count == 4) {
         UserSearchPanel.setSearching(this.owner, false);
      } else {
         UserSearchPanel.setSearching(this.owner, false);
      }

      if(UserSearchPanel.getListener(this.owner) != null) {
         UserSearchPanel.getListener(this.owner).onCountChanged(count);
      }

   }

   /**
    * Any text change clears the searching flag.
    */
   public final void onTextChanged(String text) {
      UserSearchPanel.setSearching(this.owner, false);
      if(UserSearchPanel.getListener(this.owner) != null) {
         UserSearchPanel.getListener(this.owner).onTextChanged(text);
      }

   }

   public final void onUserSelected(long userId) {
      if(UserSearchPanel.getListener(this.owner) != null) {
         UserSearchPanel.getListener(this.owner).onUserSelected(userId);
      }

   }
}
