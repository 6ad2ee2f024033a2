/*
 * On step completion, shows a toast, stops a running transfer or file scan on the
 * FilePickerScreen, hides its dialog, cleans the screen up and lets the controller dispatch
 * pending work; progress is ignored.
 */
package unnamed;

final class ConfirmListener2 implements StepListener {
    private final FilePickerScreen screen;

    ConfirmListener2(FilePickerScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        AppController.getAlertHandler().showToast(StringResources.get(35));
        // The transfer is cancelled only while the screen is closing; otherwise the scanner is
        // stopped, even if a transfer exists.
        if (FilePickerScreen.getTransferTask(this.screen) != null && this.screen.closing) {
            FilePickerScreen.getTransferTask(this.screen).cancel();
        } else if (this.screen.fileScanner != null) {
            this.screen.fileScanner.stopLoading();
        }

        FilePickerScreen.hideDialog(this.screen);
        this.screen.cleanup();
        AppController.getInstance().dispatchPending();
    }
}
