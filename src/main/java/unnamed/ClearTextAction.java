package unnamed;

final class ClearTextAction implements StepListener {

    private final AppController controller;

    ClearTextAction(AppController controller) {
        this.controller = controller;
    }

    public final void onProgress(int progress) {
        // A failed open is ignored, so webUrl is always cleared afterwards.
        try {
            Resources.openUrl(controller.webUrl);
        } catch (Exception e) {
        }
        controller.webUrl = "";
    }

    public final void onComplete(int step) {
    }
}
