package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * The app's dialog handler as its callers see it (AppController.getAlertHandler, also called
 * AlertInterface): text, typed, gauge and question alerts; Dialogs is the one kind. The one-line
 * forms at the end are the names many callers use for Dialogs' methods.
 */
public abstract class DialogHost {

    public abstract void showAlert(String title, String text, int type, StepListener stepcallback);

    public abstract void showDetailedAlert(String title, String text, String confirmLabel, String closeLabel, int type,
            StepListener stepcallback);

    public abstract void showWarning(String title, String text, int type, StepListener stepcallback);

    public abstract void showError(String title, String text, int type, StepListener stepcallback);

    public abstract void hideDialog();

    public abstract void showToast(String text);

    public abstract void showTypedAlert(String title, String text, AlertType type, StepListener stepcallback);

    public abstract void showChoice(boolean flag, String title, String text, StepListener stepcallback);

    public abstract boolean isVisible();

    public abstract void showConfirm(String title, String text, StepListener stepcallback);

    public abstract void showPrompt(String title, String text, StepListener stepcallback);

    public abstract void setProgress(int progress);

    public abstract void showTimedAlert(String title, String text, AlertType type, int delayMs, StepListener stepcallback);

    public abstract void showUpdate(boolean required, String text, String url, StepListener stepcallback);

    public abstract void showSmsPrompt(String number, String text, StepListener stepcallback);

    public final void dismiss() { hideDialog(); }

    /** Hides the wait dialog and closes the text alert still open (a wait shown as a text alert). */
    public final void clear() {
        hideDialog();
        AlertDialog.closeOpenAlert();
    }

    public final boolean canShow() { return isVisible(); }

    public final void show(String title, String text, AlertType type, StepListener l) { showTypedAlert(title, text, type, l); }

    public final void showAlert(String title, String text, AlertType type, StepListener l) { showTypedAlert(title, text, type, l); }

    public final void showProgress(String title, String text, int type, StepListener l) { showPrompt(title, text, l); }

    public final void showConfirm(String title, String text, int type, StepListener l) { showConfirm(title, text, l); }

    public final void showPrompt(String title, String text, int type, StepListener l) { showPrompt(title, text, l); }

    public final void hide() { hideDialog(); }

    public final void showMessage(String title, String text, AlertType type, StepListener l) { showTypedAlert(title, text, type, l); }
}
