/*
 * On step completion, cleans up the FilePickerScreen and has the controller dispatch pending work;
 * progress callbacks are ignored.
 */
package unnamed;

final class ReloadListener implements StepListener {
    private final FilePickerScreen screen;

    ReloadListener(FilePickerScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        this.screen.cleanup();
        AppController.getInstance().dispatchPending();
    }
}
