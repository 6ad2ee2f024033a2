package unnamed;

/**
 * Listener of the "Me" screen's alert after scaling a photo failed (code -111): closing it needs
 * nothing more, the scaled file is already deleted.
 */
final class UploadErrorCallback implements StepListener {
    UploadErrorCallback(FileTransferListener2 owner) {
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
    }
}
