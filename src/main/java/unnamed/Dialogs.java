/*
 * Shows the app's dialogs and alerts for callers: each show method builds one with this host,
 * attaches the caller's StepListener and shows it. Only the gauge dialogs from showWarning,
 * showError and showPrompt are remembered, so hideDialog, showToast and setProgress act on the
 * newest of them. showConfirm first checks isVisible and shows nothing when it is false.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextBox;

/**
 * The wait dialogs (showWarning, showError, showPrompt) are not shown over an open text alert: the
 * request they wait for has ended already, and its failure is that alert.
 */
public final class Dialogs extends DialogHost {

    /**
     * Newest gauge dialog, or null; each new one replaces the reference, so hideDialog closes only
     * the latest.
     */
    private GaugeScreen dialog = null;

    /**
     * MessageAlert alerts are not kept in dialog, so hideDialog, showToast and setProgress do not
     * affect them.
     */
    public final void showAlert(String title, String text, int type, StepListener stepcallback) {
        MessageAlert alert = new MessageAlert(this, title, text);
        alert.setType(type);
        alert.setListener(stepcallback);
        alert.show();
    }

    public final void showDetailedAlert(String title, String header, String body, String detail, int type, StepListener stepcallback) {
        MessageAlert alert = new MessageAlert(this, title, header, body, detail);
        alert.setType(type);
        alert.setListener(stepcallback);
        alert.show();
    }

    public final void showWarning(String title, String text, int type, StepListener stepcallback) {
        if (AlertDialog.isAlertOpen()) {
            return;
        }
        dialog = new GaugeScreen(this, title, "Đóng");
        dialog.setType(type);
        dialog.setText(text);

        dialog.setListener(stepcallback);
        dialog.show();
    }

    public final void showError(String title, String text, int type, StepListener stepcallback) {
        if (AlertDialog.isAlertOpen()) {
            return;
        }
        dialog = new GaugeScreen(this, title);
        dialog.setType(type);
        dialog.setText(text);
        dialog.setListener(stepcallback);
        dialog.show();
    }

    public final void hideDialog() {
        if (dialog != null) {
            // The listener is detached before close, so it no longer hangs on the dialog as it
            // closes; nulling the field then makes repeat calls, showToast and setProgress do
            // nothing.
            dialog.setListener((StepListener) null);
            dialog.close();
            dialog = null;
        }
    }

    /**
     * Without an open gauge dialog the text is dropped; nothing else is shown in its place.
     */
    public final void showToast(String text) {
        if (dialog != null) {
            dialog.setText(text);
        }
    }

    public final void showTypedAlert(String title, String text, AlertType type, StepListener stepcallback) {
        NativeAlert alert = new NativeAlert(this);
        alert.setListener(stepcallback);
        alert.show(title, text, type);
    }

    public final void showChoice(boolean flag, String title, String text, StepListener stepcallback) {
        ConfirmAlert confirmalert = new ConfirmAlert(this, title, text, flag);
        confirmalert.setListener(stepcallback);
        // The text goes in through the constructor and again as the message.
        confirmalert.setMessage(text);
        confirmalert.show();
    }

    /**
     * True only when the current displayable is neither an Alert nor a TextBox and the current
     * editor is not a Task; an open TextBox, for example, makes it false.
     */
    public final boolean isVisible() {
        AppContext context = AppContext.getInstance();
        Object obj = context.getCurrentDisplayable();

        boolean alertVisible = (!(obj instanceof Alert) && !(obj instanceof TextBox));

        if (alertVisible) {
            context = AppContext.getInstance();
            EditorHost dlgobj = context.getCurrentEditor();
            if (dlgobj instanceof Task) {
                alertVisible = false;
            }
        }
        return alertVisible;
    }

    /**
     * When isVisible is false no question is built and the listener is not attached to anything.
     */
    public final void showConfirm(String title, String text, StepListener stepcallback) {
        boolean alertVisible = isVisible();
        if (alertVisible) {
            QuestionScreen question = new QuestionScreen(this, title, text);
            question.setListener(stepcallback);
            question.show();
        }
    }

    public final void showPrompt(String title, String text, StepListener stepcallback) {
        if (AlertDialog.isAlertOpen()) {
            return;
        }
        dialog = new GaugeScreen(this, title, 100);
        dialog.setText(text);
        dialog.setListener(stepcallback);
        dialog.show();
    }

    public final void setProgress(int progress) {
        if (dialog != null) {
            // Ignored when no gauge dialog is open.
            dialog.setGaugeValue(progress);
        }
    }

    public final void showTimedAlert(String title, String text, AlertType type, int delayMs, StepListener stepcallback) {
        NativeAlert alert = new NativeAlert(this);
        alert.setListener(stepcallback);
        alert.show(title, text, type);
        // The timeout is applied after the alert is already shown.
        alert.setTimeout(delayMs);
    }

    /**
     * The update offer: the text and the link, a confirming command and, unless the update is
     * required, a closing one.
     */
    public final void showUpdate(boolean required, String text, String url, StepListener stepcallback) {
        // Text and url are joined by a newline into one body; the other strings come from
        // StringResources by index.
        MessageAlert alert = new MessageAlert(this, StringResources.get(176), text + "\n" + url,
                StringResources.get(275), required ? null : StringResources.get(50));
        alert.setListener(stepcallback);
        alert.show();
    }

    /**
     * Asks whether to send the text by SMS to number.
     */
    public final void showSmsPrompt(String number, String text, StepListener stepcallback) {
        // The number is passed as the alert title.
        MessageAlert alert = new MessageAlert(this, number, text);
        alert.setListener(stepcallback);
        alert.show();
    }
}
