/*
 * Builds and shows the program's dialogs: notices, progress forms, alerts, confirmations and info
 * forms. Each one gets this manager as its owner and the caller's listener. Only the progress
 * forms (GaugeForm) are kept in activeDialog, so dismiss, updateMessage and updateProgress act on
 * the most recently shown one and do nothing when none is held. canShowDialog decides whether
 * showIfAllowed shows anything, based on what the display currently holds.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextBox;

public final class DialogManager extends AlertDisplay
{
    /**
     * The last GaugeForm shown by showWaitingMessage, showMessage or showTimedMessage; each of
     * these replaces the reference, and dismiss sets it back to null.
     */
    private GaugeForm activeDialog = null;

    public DialogManager()
    {
    }

    public final void showNotice(String title, String text, int id, MenuListener listener)
    {
        NoticeForm notice;
        (notice = new NoticeForm(this, title, text)).setId(id);
        notice.setListener(listener);
        notice.show();
    }

    public final void showDetailedNotice(String title, String text, String firstLabel, String secondLabel, int id, MenuListener listener)
    {
        NoticeForm notice;
        (notice = new NoticeForm(this, title, text, firstLabel, secondLabel)).setId(id);
        notice.setListener(listener);
        notice.show();
    }

    public final void showWaitingMessage(String title, String message, int id, MenuListener listener)
    {
        this.activeDialog = new GaugeForm(this, title, StringResources.getString(50));
        this.activeDialog.setId(id);
        this.activeDialog.setMessage(message);
        this.activeDialog.setListener(listener);
        this.activeDialog.show();
    }

    public final void showMessage(String title, String message, int id, MenuListener listener)
    {
        this.activeDialog = new GaugeForm(this, title);
        this.activeDialog.setId(id);
        this.activeDialog.setMessage(message);
        this.activeDialog.setListener(listener);
        this.activeDialog.show();
    }

    public final void dismiss()
    {
        if(this.activeDialog != null)
        {
            // The listener is detached before close, so whatever close triggers does not reach the
            // caller's listener.
            this.activeDialog.setListener((MenuListener)null);
            this.activeDialog.close();
            this.activeDialog = null;
        }
    }

    public final void updateMessage(String message)
    {
        if(this.activeDialog != null)
        {
            this.activeDialog.setMessage(message);
        }
    }

    public final void showAlert(String title, String text, AlertType type, MenuListener listener)
    {
        AlertBox alert;
        (alert = new AlertBox(this)).setListener(listener);
        alert.show(title, text, type);
    }

    public final void showConfirm(boolean warning, String title, String text, MenuListener listener)
    {
        ConfirmAlert confirm;
        (confirm = new ConfirmAlert(this, title, text, warning)).setListener(listener);
        confirm.setText(title);
        confirm.show();
    }

    public final boolean canShowDialog()
    {
        Object current;
        // Returns false while the current screen is an Alert or a TextBox, or the current form is
        // a BlockingForm, and true otherwise; the form is only read if the screen check passes.
        return (current = DisplayManager.getInstance().getCurrentScreen()) instanceof Alert?false:(current instanceof TextBox?false:((current = DisplayManager.getInstance().getCurrentForm()) instanceof BlockingForm?false:true));
    }

    public final void showIfAllowed(String title, String text, MenuListener listener)
    {
        if(this.canShowDialog())
        {
            InfoForm info;
            (info = new InfoForm(this, title, text)).setListener(listener);
            info.show();
        }
    }

    public final void showTimedMessage(String title, String message, MenuListener listener)
    {
        // Unlike showMessage, no id is set on this form; its progress is driven afterwards through
        // updateProgress.
        this.activeDialog = new GaugeForm(this, title, 100);
        this.activeDialog.setMessage(message);
        this.activeDialog.setListener(listener);
        this.activeDialog.show();
    }

    public final void updateProgress(int progress)
    {
        if(this.activeDialog != null)
        {
            // Ignored when no progress form is held.
            this.activeDialog.setProgress(progress);
        }
    }

    public final void showTimedAlert(String title, String text, AlertType type, int timeout, MenuListener listener)
    {
        AlertBox alert;
        (alert = new AlertBox(this)).setListener(listener);
        alert.show(title, text, type);
        // The timeout is set after show, on the alert that is already displayed.
        alert.setTimeout(timeout);
    }
}
