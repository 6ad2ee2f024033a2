/*
 * Menu listener that reacts only to command 1001: success opens the exit dialog on its
 * DialogManager, and failure clears that manager's screen with setScreen(null).
 */
package unnamed;

final class KeyCommandListener2 implements MenuListener {
   private final DialogManager screen;

   KeyCommandListener2(DialogManager screen) {
      this.screen = screen;
   }

   public final void onSuccess(int command) {
      switch(command) {
      case 1001:
         DialogManager.showExitDialog(this.screen);
         return;
      default:
      }
   }

   public final void onFailure(int command) {
      switch(command) {
      case 1001:
         this.screen.setScreen(null);
         return;
      default:
      }
   }
}
