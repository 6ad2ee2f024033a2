/*
 * Handles server replies for a request screen, and both callbacks first clear the screen's busy
 * indicator through UiUtils.clearBusy. A reply with code 221 carries a GroupResult: when it has a
 * group, the group is cached and a navigation request opens it; otherwise an alert is shown and
 * the screen's busy flag is reset. An error is shown only when it answers the screen's pending
 * request, with a message picked from the error code followed by the text from
 * ErrorCodes.describe.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class FriendRequestHandler implements NavigationListener {
   private final RequestScreen owner;

   FriendRequestHandler(RequestScreen owner) {
      this.owner = owner;
   }

   public final void onMessage(ServerMessage message) {
      short code = message.getCode();
      UiUtils.clearBusy(RequestScreen.getScreen(this.owner));
      switch(code) {
      // Only code 221 is acted on; any other code ends after the busy indicator is cleared.
      case (short)221:
         GroupResult result = (GroupResult)message.getPayload();
         GroupInfo group = result.getGroup();
         if(group != null) {
            // An owner id of -1 is taken as unset and replaced with the current user's id before
            // the group is cached and shown.
            if(group.getOwnerId() == -1L) {
               group.setOwnerId(AppConfig.userId);
            }

            GroupCache cache = AppConfig.getGroupSlots();
            if(cache != null) {
               cache.put(group.getId(), group);
            }

            ScreenRequest request = new ScreenRequest();
            request.setMode(3);
            request.put("FRIEND", group);
            request.setPriority(0);
            request.setTimeout(150);
            DialogManager.getNavigator().navigate(request);
            return;
         }

         UiUtils.showMessage(StringResources.getString(84), StringResources.getString(512));
         RequestScreen.getScreen(this.owner).busy = false;
         return;
      default:
      }
   }

   public final void onError(ServerMessage message) {
      UiUtils.clearBusy(RequestScreen.getScreen(this.owner));
      int errorCode = message.getErrorCode();
      // Replies to any other request id end here, after busy is cleared, without an alert.
      if(UiUtils.getPendingId(RequestScreen.getScreen(this.owner)) != message.getRequestId()) {
         return;
      } else {
         // String 94 is the default. Codes 17016, 17013, 17014 and 17018 each pick their own
         // string, and -17001 or -340 fall into the final else and get 614; for example, -340
         // fails the != test and gives string 614.
         String text = StringResources.getString(94);
         if(errorCode == 17016) {
            text = StringResources.getString(509);
         } else if(errorCode == 17013) {
            text = StringResources.getString(510);
         } else if(errorCode != -17001 && errorCode != -340) {
            if(errorCode == 17014) {
               text = StringResources.getString(616);
            } else if(errorCode == 17018) {
               text = StringResources.getString(617);
            }
         } else {
            text = StringResources.getString(614);
         }

         String fullText = (new StringBuffer()).append(text).append(ErrorCodes.describe(errorCode)).toString();
         RequestScreen.getScreen(this.owner).busy = false;
         DialogManager.getAlertManager().show(StringResources.getString(84), fullText, AlertType.INFO, null);
      }
   }
}
