/*
 * Menu listener that shuts the application down on success; its constructor argument is ignored.
 */
package unnamed;

final class RestartListener implements MenuListener {
   RestartListener(DialogManager dialogs) {
   }

   public final void onSuccess(int command) {
      AppLifecycle.shutdown();
   }

   public final void onFailure(int command) {
   }
}
