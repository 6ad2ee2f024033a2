/*
 * Step listener for an ImageScreen that runs System.gc() on each progress step and at the end,
 * where it also clears the screen's busy flag.
 */
package unnamed;

final class ScreenCloseGcListener implements StepListener {
    private final ImageScreen screen;

    ScreenCloseGcListener(ImageScreen imageScreen) {
        this.screen = imageScreen;
    }

    @Override
    public final void onProgress(int percent) {
        System.gc();
    }

    @Override
    public final void onComplete(int result) {
        this.screen.busy = false;
        System.gc();
    }
}
