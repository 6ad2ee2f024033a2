package unnamed;

/**
 * Listener of MainSettingsScreen's alert after a failed privacy update: closing it puts the
 * toggle back to the stored value and lets the next toggle be sent. Nothing is resent.
 */
final class UpdateErrorListener implements StepListener {
    private final MainSettingsScreen screen;
    private final ApiRequest request;

    UpdateErrorListener(MainSettingsScreen screen, ApiRequest request) {
        this.screen = screen;
        this.request = request;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        this.screen.refreshToggle(((PrivacyRequest) this.request).getPrivacyId());
        this.screen.busy = false;
    }
}
