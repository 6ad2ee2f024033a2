/*
 * Menu listener for FriendListScreen2 that, on failure only, clears the screen's pending request
 * id to -1.
 */
package unnamed;

final class ClearTypeListener implements MenuListener {
   private final FriendListScreen2 owner;

   ClearTypeListener(FriendListScreen2 owner) {
      this.owner = owner;
   }

   public final void onSuccess(int command) {
   }

   public final void onFailure(int command) {
      this.owner.pendingRequestId = -1;
   }
}
