/*
 * Shows a text result in an alert titled with string resource 176: a submitted message as an info
 * alert, a cancelled one as a warning, neither with a callback.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class AlertMessageSink implements TextResultCallback {

    AlertMessageSink(AppController controller) {
    }

    public final void onSubmit(String msg) {
        AppController.getAlertHandler().show(StringResources.get(176), msg, AlertType.INFO, null);
    }

    public final void onCancel(String msg) {
        AppController.getAlertHandler().show(StringResources.get(176), msg, AlertType.WARNING, null);
    }
}
