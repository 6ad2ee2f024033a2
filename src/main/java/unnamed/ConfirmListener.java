package unnamed;

/**
 * Answer of a yes/no confirm dialog. Confirming (onProgress) on InputScreen's "delete the current
 * status?" question submits the empty text; on ActivationScreen2 it asks for the activation code
 * again, by SMS for command -543 and by a call otherwise (-544). Closing the dialog
 * (onComplete) does nothing.
 */
final class ConfirmListener implements StepListener {
    private final InputScreen inputScreen;
    private final ActivationScreen2 activationScreen;
    private final int commandId;

    ConfirmListener(InputScreen screen) {
        this.inputScreen = screen;
        this.activationScreen = null;
        this.commandId = 0;
    }

    ConfirmListener(ActivationScreen2 screen, int commandId) {
        this.inputScreen = null;
        this.activationScreen = screen;
        this.commandId = commandId;
    }

    public final void onProgress(int step) {
        if (this.inputScreen != null) {
            this.inputScreen.submit();
        } else if (this.commandId == -543) {
            ActivationScreen2.sendActivationRequest(this.activationScreen);
        } else {
            ActivationScreen2.sendVerifyRequest(this.activationScreen);
        }
    }

    public final void onComplete(int step) {
    }
}
