/*
 * Declares the dialog operations a concrete alert implementation has to supply: plain messages,
 * typed alerts, confirmations, toggles, options, text input and choices. Every show method except
 * showMessage takes an ActionCallback as its last parameter, and isShowing, dismiss and close
 * cover the dialog's lifetime.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

public abstract class AlertHelper {
    public abstract void close();

    public abstract void showMessage(String text);

    public abstract void showTypedWithCode(String title, String message, AlertType type, int flags,
            ActionCallback data2);

    public abstract void showTyped(String title, String message, AlertType type, ActionCallback data2);

    public abstract void showConfirm(String title, String message, String confirmLabel, String cancelLabel,
            int flags, ActionCallback data2);

    public abstract void showAlert(String title, String message, int flags, ActionCallback data2);

    public abstract void showSimple(String title, String message, ActionCallback data2);

    /**
     * Unlike the other show methods, which begin with title and message strings, this one takes
     * the boolean state first.
     */
    public abstract void showToggle(boolean state, String title, String message, ActionCallback data2);

    public abstract boolean isShowing();

    public abstract void dismiss();

    public abstract void showOptions(String title, String message, int flags, ActionCallback data2);

    public abstract void showInput(String title, String message, ActionCallback data2);

    public abstract void showChoice(String subject, String body, int limit, ActionCallback variance);
}
