/*
 * Handles connection results for an ErrorScreen: a non-empty response closes the open alert, shows
 * the response if a dialog is still pending, and then clears it.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorAlertHandler
        implements ConnectionListener {

    private final ErrorScreen owner;

    ErrorAlertHandler(ErrorScreen screen) {
        this.owner = screen;
    }

    public void onResult(String url, int responseCode, String response) {
        // A null or empty response returns before anything is dismissed, so the alert and the
        // pending dialog stay as they are.
        if (response == null || response.equals("")) {
            return;
        }
        DialogManager2.getAlerts().dismiss();
        if (owner.pendingDialog != null) {
            ErrorScreen.showMessage(response);
        }
        owner.pendingDialog = null;
    }

    public void onProgress(long bytes, long timePerceived) {
    }

    public void onError(String url, int category, int errorCode) {
        DialogManager2.getAlerts().dismiss();
        // Every error closes the current alert, but only codes -101, -102 and -103 open a new
        // error alert.
        if (errorCode == -102 || errorCode == -103 || errorCode == -101) {
            String msg = new StringBuffer().append(StringResources.getString(36)).append(ErrorCodes.describe(errorCode)).toString();
            DialogManager2.getAlerts().show(StringResources.getString(176), msg, AlertType.ERROR, null);
        }
    }

}
