/*
 * Handles ErrorResponse replies for one request id. On a result it cancels that id in the primary
 * queue when one exists, else in the secondary queue. On failure it shows an error alert built
 * from a message chosen by error code plus the ErrorCodes.describe text.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class QueueCancelHandler implements ResponseHandler3 {
   private final long requestId;
   private final DialogManager dialogs;

   QueueCancelHandler(DialogManager dialogs, long requestId) {
      this.dialogs = dialogs;
      this.requestId = requestId;
   }

   public final void onResult(Response response) {
      if(response instanceof ErrorResponse) {
         // Only one queue is cancelled: a present primary queue is used even if the request sits
         // in the secondary one.
         if(DialogManager.getPrimaryQueue(this.dialogs) != null) {
            DialogManager.getPrimaryQueue(this.dialogs).cancel(this.requestId);
         } else if(DialogManager.getSecondaryQueue(this.dialogs) != null) {
            DialogManager.getSecondaryQueue(this.dialogs).cancel(this.requestId);
         }
      }

   }

   public final void onCancel(Response response) {
   }

   public final void onFailure(Response response) {
      if(response instanceof ErrorResponse) {
         int errorCode = response.getErrorCode();
         String text;
         // -606 or -607 give string 36, -647 gives 650, and any other code gives 94.
         if(errorCode != -606 && errorCode != -607) {
            if(errorCode == -647) {
               text = StringResources.getString(650);
            } else {
               text = StringResources.getString(94);
            }
         } else {
            text = StringResources.getString(36);
         }

         String fullText = (new StringBuffer()).append(text).append(ErrorCodes.describe(response.getErrorCode())).toString();
         DialogManager.getAlertManager().show(StringResources.getString(84), fullText, AlertType.ERROR, null);
      }

   }
}
