/*
 * Reacts to a file transfer started from a chat view: a non-empty result path hides the progress
 * dialog, opens the file when the view's downloader is still set and then clears it, while three
 * listed error codes show an error alert. Progress updates are ignored.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class TransferListenerImpl implements ResultCallback2 {

   private final ChatView chatView;

   TransferListenerImpl(ChatView chatView) {
      this.chatView = chatView;
   }

   public final void showMessage(String name, int id, String path) {
      if(path != null && !path.equals("")) {
         AppController.getAlertHandler().hideDialog();
         if(this.chatView.downloader != null) {
            ChatView.openFileOf(this.chatView, path);
         }

         this.chatView.downloader = null;
      }

   }

   public final void updateProgress(long current, long total) {
   }

   public final void selectOption(String name, int id, int errorCode) {
      AppController.getAlertHandler().hideDialog();
      // Other error codes only hide the dialog.
      if(errorCode == -102 || errorCode == -103 || errorCode == -101) {
         String message = (new StringBuffer()).append(StringResources.get(36)).append(ByteCodec.describeError(errorCode)).toString();
         AppController.getAlertHandler().showAlert(StringResources.get(176), message, AlertType.ERROR, null);
      }
   }
}
