/*
 * Shows the outcome of a text prompt as an alert titled with string 176. A submit shows as an info
 * alert and a cancel as a warning, and neither has a follow-up listener.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class AlertNotifier implements TextResultCallback {
    AlertNotifier(SmsScreen screen) {
        // no-op
    }

    public final void onSubmit(String message) {
        AppController.getAlertHandler().showTypedAlert(StringResources.get(176), message, AlertType.INFO, null);
    }

    public final void onCancel(String message) {
        AppController.getAlertHandler().showTypedAlert(StringResources.get(176), message, AlertType.WARNING, null);
    }
}
