package unnamed;

/**
 * Listener of the photo editor's notices (crop failed, upload failed): closing the notice lets
 * the user crop again.
 */
final class NoticeListener implements StepListener {
    private final PhotoEditScreen screen;

    NoticeListener(PhotoEditScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        this.screen.busy = false;
    }
}
