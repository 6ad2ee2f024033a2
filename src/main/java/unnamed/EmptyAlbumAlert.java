package unnamed;

import javax.microedition.lcdui.AlertType;

final class EmptyAlbumAlert implements Runnable {
    EmptyAlbumAlert(StickerGridView grid) {}

    public final void run() {
        // The body text is a fixed literal and not taken from the string table like the title.
        SessionManager.getDialogHandler().showAlert(StringTable.getString(180), "Kh\u00f4ng c\u00f2n \u1ea3nh trong album c\u1ee7a b\u1ea1n.", AlertType.INFO, new CloseKeyListener(this));
    }
}
