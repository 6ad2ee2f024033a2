/*
 * Runnable that shows the given popup with the fixed values 80, 80, 10, 10 and false.
 */
package unnamed;

final class ThumbnailSizeTask implements Runnable {
    private final ProgressPopup panel;

    ThumbnailSizeTask(ProgressPopup panel) {
        this.panel = panel;
    }

    public final void run() {
        this.panel.show(80, 80, 10, 10, false);
    }
}
