package unnamed;

/**
 * Listener of the settings screen's loading alert: closing it drops the awaited reply and goes
 * back to the previous screen.
 */
final class LoadingCallback implements StepListener {
    private final SettingsForm owner;

    LoadingCallback(SettingsForm owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        this.owner.pendingRequestId = -1;
        AppController.getInstance().dispatchPending();
    }
}
