/*
 * Routes UserProfileScreen dialog keys: progress key -14 sends a report, and completion keys
 * refresh the menu, clear the request id or refresh the whole screen.
 */
package unnamed;

final class SoftKeyListener implements StepListener {
   private final UserProfileScreen owner;

   SoftKeyListener(UserProfileScreen owner) {
      this.owner = owner;
   }

   public final void onProgress(int key) {
      switch(key) {
      case -14:
         UserProfileScreen.sendReportFor(this.owner);
      default:
      }
   }

   public final void onComplete(int key) {
      switch(key) {
      // -12 has no break, so after clearing the request id it also runs the -13 refresh.
      case -12:
         UserProfileScreen.refreshMenu(this.owner);
         UserProfileScreen.clearRequestId(this.owner, -1);
      case -13:
         UserProfileScreen.refreshAllFor(this.owner);
         break;
      case -11:
         UserProfileScreen.clearRequestId(this.owner, -1);
         return;
      default:
         break;
      }

   }
}
