package unnamed;

final class ClearStatusAction implements StepListener {

    private final AppController controller;

    ClearStatusAction(AppController controller) {
        this.controller = controller;
    }

    /**
     * Has the phone open the SMS address in phoneNumber, then clears the field. An exception from
     * the open skips the clearing.
     */
    public final void onProgress(int progress) {
        Resources.openUrl(controller.phoneNumber);
        controller.phoneNumber = "";
    }

    public final void onComplete(int step) {
    }
}
