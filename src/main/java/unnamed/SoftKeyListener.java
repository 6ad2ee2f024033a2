package unnamed;

final class SoftKeyListener implements StepListener {
   private final FriendDetailScreen owner;

   SoftKeyListener(FriendDetailScreen owner) {
      this.owner = owner;
   }

   /**
    * -14 runs handleConfirm. Falling into default adds nothing.
    */
   public final void onProgress(int key) {
      switch(key) {
      case -14:
         FriendDetailScreen.handleConfirm(this.owner);
      default:
      }
   }

   /**
    * -12 falls through into -13: it refreshes the menu, clears the request id to -1, and then also
    * dismisses. -11 only clears the id.
    */
   public final void onComplete(int key) {
      switch(key) {
      case -12:
         FriendDetailScreen.refreshMenu(this.owner);
         FriendDetailScreen.setRequestId(this.owner, -1);
      case -13:
         FriendDetailScreen.handleDismiss(this.owner);
         break;
      case -11:
         FriendDetailScreen.setRequestId(this.owner, -1);
         return;
      default:
         break;
      }

   }
}
