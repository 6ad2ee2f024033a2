/*
 * Handles the outcome of the popup opened by ConnectListener. Success with a value shows an info
 * alert wired to ConfirmListener, and failure shows the value itself as an error message; both
 * then reset the engine and screen status to one of two strings chosen by the screen's fromChat
 * flag.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Callback for the result of the input popup.
 * Shows a success or failure alert and restores the default engine status.
 */
final class InputResultListener implements InputCallback {
    private final MainScreen screen;

    InputResultListener(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Called when the input succeeds.
     */
    @Override
    public final void onSuccess(String value) {
        // A null value shows no alert but still resets the status below.
        if (value != null) {
            MainScreen.showAlert(screen, StringResources.getString(176),
                    StringResources.getString(477), AlertType.INFO,
                    new ConfirmListener(this, value));
        }

        // String 243 is used outside chat and string 1 inside chat; the Engine and the screen get
        // the same text so they stay in step.
        if (!screen.fromChat) {
            Engine.getInstance().setStatus(StringResources.getString(243));
            screen.updateStatus(StringResources.getString(243));
        } else {
            Engine.getInstance().setStatus(StringResources.getString(1));
            screen.updateStatus(StringResources.getString(1));
        }
    }

    /**
     * Called when the input fails; the value is the error message.
     */
    @Override
    public final void onFailure(String value) {
        // The failure value is shown as the alert body, and dismissing goes to
        // ErrorDismissListener.
        MainScreen.showAlert(screen, StringResources.getString(84),
                value, AlertType.ERROR, new ErrorDismissListener(this));

        if (!screen.fromChat) {
            Engine.getInstance().setStatus(StringResources.getString(243));
            screen.updateStatus(StringResources.getString(243));
        } else {
            Engine.getInstance().setStatus(StringResources.getString(1));
            screen.updateStatus(StringResources.getString(1));
        }
    }

    /**
     * Static accessor for the screen, for the listeners created here that receive this object.
     */
    static MainScreen getScreen(InputResultListener listener) {
        return listener.screen;
    }
}
