package unnamed;

/**
 * Listener of the wait alert shown while AvatarScreen uploads: closing the alert cancels the
 * upload (the upload then reports -108 to AvatarUploadListener).
 */
final class AvatarProgressListener implements StepListener {
    private final AvatarScreen screen;

    AvatarProgressListener(AvatarScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        if (this.screen.uploader != null) {
            this.screen.uploader.cancel();
        }
    }
}
