package unnamed;

/**
 * Answer of the login screen's "send the code again?" question: confirming (onProgress) asks the
 * server to send the activation code again; closing the dialog (onComplete) does nothing.
 */
final class RegistrationConfirmListener implements StepListener {
    private final LoginScreen owner;

    RegistrationConfirmListener(LoginScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
        LoginScreen.startRegistration(this.owner);
    }

    public final void onComplete(int step) {
    }
}
