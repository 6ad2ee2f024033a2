package unnamed;

/**
 * Listener of the photo editor's "saved" alert after the avatar upload: closing it writes the
 * uploaded picture's address as "$IMAGEPATH$" into the screen waiting in PendingQueue (the
 * profile editor) and goes back to it.
 */
final class SaveConfirmListener implements StepListener {
    private final PhotoEditScreen screen;
    private final String path;

    SaveConfirmListener(PhotoEditScreen screen, String path) {
        this.screen = screen;
        this.path = path;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        ConfigStore pending = PendingQueue.peek();
        if (pending != null) {
            pending.put("$IMAGEPATH$", this.path);
        }
        this.screen.busy = false;
        AppController.getInstance().goBack();
    }
}
