/*
 * Receives the result of a profile action for UserProfileScreen: it closes the dialog and picks a
 * success or failure title, then always stops loading, rebuilds the menu and shows the message.
 */
package unnamed;

final class ResultListener5 implements ItemSelectionListener {
   private final UserProfileScreen owner;

   ResultListener5(UserProfileScreen owner) {
      this.owner = owner;
   }

   public final void onSelect(int action, ChatThread thread, String message, boolean success) {
      AppController.dismissDialog();
      String title;
      if(success) {
         title = StringResources.get(176);
         // Actions 15 and 16 clear the pending flag, and only when they succeed.
         if(action == 15 || action == 16) {
            this.owner.isPendingRequest = false;
         }

         UserProfileScreen.refreshProfileFor(this.owner);
      } else {
         title = StringResources.get(84);
      }

      this.owner.stopLoading();
      UserProfileScreen.refreshMenu(this.owner);
      UserProfileScreen.showInfoFor(this.owner, title, message);
   }

   public final boolean onFilter(int action, String message) {
      return false;
   }
}
