package unnamed;

/**
 * Listener of the login screen's wait dialog: closing it drops the pending request, so its reply
 * is ignored, and takes the dialog away.
 */
final class LoginProgressListener implements StepListener {
    private final LoginScreen owner;

    LoginProgressListener(LoginScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        LoginScreen.resetPendingRequest(this.owner, 0);
        LoginScreen.refreshResult(this.owner);
    }
}
