/*
 * Menu listener that, on success, deletes the stored file path through Icons.delete and swallows
 * any exception; the DialogManager argument is not kept.
 */
package unnamed;

final class FileDeleteListener implements MenuListener {
   private final String filePath;

   FileDeleteListener(DialogManager dialogs, String filePath) {
      this.filePath = filePath;
   }

   public final void onSuccess(int command) {
      try {
         Icons.delete(this.filePath);
      } catch (Exception e) {
         ;
      }
   }

   public final void onFailure(int command) {
   }
}
