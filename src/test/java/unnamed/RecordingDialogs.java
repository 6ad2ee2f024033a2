package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Test helper: a dialog handler (install with AppController.setAlertHandler) that shows nothing
 * and records what was asked: the kind of each dialog ("alert", "confirm", "progress", "hide", ...)
 * and the listener of the last one, so a test can answer it.
 */
final class RecordingDialogs extends DialogHost {
    final Vector kinds = new Vector();
    StepListener lastListener;

    private void record(String kind, StepListener listener) {
        this.kinds.addElement(kind);
        this.lastListener = listener;
    }

    boolean saw(String kind) {
        return this.kinds.contains(kind);
    }

    public void showAlert(String title, String text, int type, StepListener l) { record("alert", l); }

    public void showDetailedAlert(String title, String text, String confirmLabel, String closeLabel, int type, StepListener l) { record("confirm", l); }

    public void showWarning(String title, String text, int type, StepListener l) { record("progress", l); }

    public void showError(String title, String text, int type, StepListener l) { record("alert", l); }

    public void hideDialog() { this.kinds.addElement("hide"); }

    public void showToast(String text) { }

    public void showTypedAlert(String title, String text, AlertType type, StepListener l) { record("alert", l); }

    public void showChoice(boolean flag, String title, String text, StepListener l) { record("confirm", l); }

    public boolean isVisible() { return true; }

    public void showConfirm(String title, String text, StepListener l) { record("confirm", l); }

    public void showPrompt(String title, String text, StepListener l) { record("progress", l); }

    public void setProgress(int progress) { }

    public void showTimedAlert(String title, String text, AlertType type, int delayMs, StepListener l) { record("alert", l); }

    public void showUpdate(boolean required, String text, String url, StepListener l) { record("confirm", l); }

    public void showSmsPrompt(String number, String text, StepListener l) { record("confirm", l); }
}
