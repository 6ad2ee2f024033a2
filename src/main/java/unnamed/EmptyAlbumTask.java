/*
 * When run, shows an info alert titled with resource 176 and a fixed message, using the grid's
 * loadCallback as the alert's listener.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class EmptyAlbumTask implements Runnable {

    private final ThumbnailGrid grid;

    EmptyAlbumTask(ThumbnailGrid grid) {
        this.grid = grid;
    }

    public final void run() {
        AppController.getAlertHandler().show(Resources.getString(176), "Kh\u00f4ng c\u00f2n \u1ea3nh trong album c\u1ee7a b\u1ea1n.", AlertType.INFO, this.grid.loadCallback);
    }
}
