package unnamed;

final class ClearStatusAction implements StepListener {

    private final AppController controller;

    ClearStatusAction(AppController controller) {
        this.controller = controller;
    }

    /**
     * Deletes the file named by phoneNumber, then clears the field. An exception from the delete
     * skips the clearing.
     */
    public final void onProgress(int progress) {
        ConfigStore.deleteFile(controller.phoneNumber);
        controller.phoneNumber = "";
    }

    public final void onComplete(int step) {
    }
}
