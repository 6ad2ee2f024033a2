/*
 * Step listener that ignores progress and, on completion, calls finish on the ImageScaleMessage it
 * was given, skipping this when that is null.
 */
package unnamed;

final class CallbackListener implements StepListener {
    private final ImageScaleMessage callback;

    CallbackListener(FilePickerScreen screen, ImageScaleMessage callback) {
        this.callback = callback;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        if (this.callback != null) {
            this.callback.finish();
        }
    }
}
