package unnamed;

/**
 * Posted by the file picker to handle a chosen file on the UI thread.
 */
final class PickTask implements Runnable {
    private final FilePickerScreen screen;
    private final String path;

    PickTask(FilePickerScreen screen, String path) {
        this.screen = screen;
        this.path = path;
    }

    public final void run() {
        FilePickerScreen.handlePick(this.screen, this.path);
    }
}
