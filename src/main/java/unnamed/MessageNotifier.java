/*
 * Shows the outcome of sending as a dialog titled with string 180: results use the INFO alert type
 * and errors use the WARNING type.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class MessageNotifier implements ResultCallback2 {
    MessageNotifier(SendSmsScreen screen) {
    }

    public final void onResult(String message) {
        SessionManager.getDialogHandler().show(StringTable.getString(180), message,
                AlertType.INFO, null);
    }

    public final void onError(String error) {
        SessionManager.getDialogHandler().show(StringTable.getString(180), error,
                AlertType.WARNING, null);
    }
}
