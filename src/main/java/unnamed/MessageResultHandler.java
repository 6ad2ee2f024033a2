/*
 * Handles SettingResponse replies for a friend list screen. A result counts only when its request
 * id matches the screen's pendingRequestId; the friend's setting is then switched to the reply's
 * state and a confirmation alert is shown. A failure picks a message from the error code, appends
 * the ErrorCodes.describe text, and shows an alert whose RetryListener receives this handler and
 * the failed response.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class MessageResultHandler implements ResponseHandler3 {
   private final FriendListScreen2 target;

   MessageResultHandler(FriendListScreen2 target) {
      this.target = target;
   }

   public final void onResult(Response response) {
      if(response instanceof SettingResponse && response.getRequestId() == this.target.pendingRequestId) {
         DialogManager.checkConnection();
         SettingResponse setting = (SettingResponse)response;
         this.target.onSettingToggle(setting.getFriendId(), setting.getState());
         DialogManager.getAlertManager().show(StringResources.getString(176), StringResources.getString(556), AlertType.INFO, null);
      }

   }

   public final void onCancel(Response response) {
   }

   public final void onFailure(Response response) {
      if(response instanceof SettingResponse) {
         DialogManager.checkConnection();
         int errorCode = response.getErrorCode();
         String text;
         // -606 and -607 share string 36, -647 gives string 650, and any other code gives 94.
         if(errorCode == -606 || errorCode == -607) {
            text = StringResources.getString(36);
         } else if(errorCode == -647) {
            text = StringResources.getString(650);
         } else {
            text = StringResources.getString(94);
         }

         String fullText = (new StringBuffer()).append(text).append(ErrorCodes.describe(response.getErrorCode())).toString();
         DialogManager.getAlertManager().show(StringResources.getString(84), fullText, AlertType.INFO, new RetryListener(this, response));
      }

   }

   static FriendListScreen2 getOwner(MessageResultHandler handler) {
      return handler.target;
   }
}
