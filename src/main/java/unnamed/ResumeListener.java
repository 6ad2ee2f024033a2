/*
 * Menu listener that calls AppLifecycle.restartGame on success; failure and the constructor
 * argument are ignored.
 */
package unnamed;

final class ResumeListener implements MenuListener {
   ResumeListener(DialogManager dialogs) {
   }

   public final void onSuccess(int command) {
      AppLifecycle.restartGame();
   }

   public final void onFailure(int command) {
   }
}
