package unnamed;

/**
 * AppController's update dialog callback (handleLinkRequest -> showUpdate): confirming has the
 * phone open the download address of the last update check and, when the phone takes it, ends
 * the program so that the new version can be installed (MIDP asks a MIDlet to exit for such a
 * request); closing the dialog keeps the program running.
 */
final class UpdateConfirmAction implements StepListener {

    private final AppController controller;

    UpdateConfirmAction(AppController controller) {
        this.controller = controller;
    }

    public final void onProgress(int step) {
        UpdateInfoRequest request = this.controller.linkRequest;
        if (request != null && request.getUrl() != null && request.getUrl().length() > 0
                && Resources.openUrl(request.getUrl())) {
            AppLifecycle.exitApp();
        }
    }

    public final void onComplete(int step) {
    }
}
