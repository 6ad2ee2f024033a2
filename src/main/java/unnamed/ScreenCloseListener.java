/*
 * Step listener for an ImageScreen: each progress step runs System.gc(), and completion clears the
 * screen's busy flag and closes its shareScreen when one is set.
 */
package unnamed;

final class ScreenCloseListener implements StepListener {
    private final ImageScreen screen;

    ScreenCloseListener(ImageScreen imageScreen) {
        this.screen = imageScreen;
    }

    @Override
    public final void onProgress(int percent) {
        System.gc();
    }

    @Override
    public final void onComplete(int result) {
        this.screen.busy = false;
        if (this.screen.shareScreen != null) {
            this.screen.shareScreen.close();
        }
    }
}
