/*
 * Menu listener for the friend list screen: success shuts the application down and failure reloads
 * the friend list data.
 */
package unnamed;

final class ReconnectListener implements MenuListener {
   private final FriendListScreen2 owner;

   ReconnectListener(FriendListScreen2 owner) {
      this.owner = owner;
   }

   public final void onSuccess(int command) {
      AppLifecycle.shutdown();
   }

   public final void onFailure(int command) {
      FriendListScreen2.getFriendList(this.owner).reloadData();
   }
}
