package unnamed;

/**
 * Listener of the activation screen's wait dialog: closing it drops the pending request, so its
 * reply is ignored, and takes the dialog away.
 */
final class ProgressCancelListener implements StepListener {
    private final ActivationScreen2 owner;

    ProgressCancelListener(ActivationScreen2 owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        ActivationScreen2.resetPendingRequest(this.owner, 0);
        ActivationScreen2.dismissAlert(this.owner);
    }
}
