package unnamed;

/**
 * Listener of the "Me" screen's upload progress dialog: its back command stops the scaling in
 * progress (FileTransferListener2 then cleans up) or the chunked upload (which ends with -107,
 * shown without an alert).
 */
final class UploadProgressListener implements StepListener {
    private final HomeScreen screen;

    UploadProgressListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        if (this.screen.scaling && HomeScreen.getScaleMessage(this.screen) != null) {
            HomeScreen.getScaleMessage(this.screen).cancel();
        } else if (this.screen.fileLoader != null) {
            this.screen.fileLoader.stopLoading();
        }
    }
}
