/*
 * Handles the reply to a group action started from the group list screen. On success any open
 * dialog is dismissed, and status 223 shows an info alert and removes the selected group from the
 * list. On error the reply is ignored unless its request id matches the screen's pendingRequestId;
 * otherwise an alert shows a message plus the described error code.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class GroupActionListener implements NavigationListener {
    private final PlaybackStartListener owner;

    GroupActionListener(PlaybackStartListener owner) {
        this.owner = owner;
    }

    public final void onSuccess(PacketReader reader) {
         short status = reader.getStatus();
         GroupListScreen.hideDialog(PlaybackStartListener.getOwner(owner));
         DialogManager2.getDialogs().dismiss();
         // Only status 223 has an effect; any other success status just closes the dialogs.
         switch (status) {
            case 223:
               String message = StringResources.getString(544);
               GroupListScreen.showInfo(StringResources.getString(176), message);
               PlaybackStartListener.getOwner(owner).removeSelectedGroup();
         }
      }

    public final void onError(PacketReader reader) {
         GroupListScreen.hideDialog(PlaybackStartListener.getOwner(owner));
         int errorCode = reader.getCode();
         // Replies from any request other than the one the screen recorded as pending are dropped
         // silently, after the dialog is hidden.
         if (PlaybackStartListener.getOwner(owner).pendingRequestId != reader.getRequestId()) {
            return;
         }

         String message = StringResources.getString(94);
         // Code 17002 gets its own message; every other code uses the generic one, and both get
         // ErrorCodes.describe appended.
         if (errorCode == 17002) {
            message = StringResources.getString(535);
         }

         String dialogMsg = message + ErrorCodes.describe(errorCode);
         DialogManager2.getDialogs().showAlert(StringResources.getString(84), dialogMsg, AlertType.INFO, null);
      }
}
