package unnamed;

/**
 * Listener of the "wrong file type" alert after a gallery pick on the "Me" screen: closing the
 * alert needs nothing more.
 */
final class EmptyListener implements StepListener {
    EmptyListener(PhotoPickListener owner) {
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
    }
}
