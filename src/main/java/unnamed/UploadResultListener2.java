/*
 * Receives the outcome of a PhotoCommentScreen transfer. Empty or null success data leaves the
 * dialog and uploader as they are.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class UploadResultListener2 implements DownloadListener2 {

    private final PhotoCommentScreen owner;
    private final int code;

    UploadResultListener2(PhotoCommentScreen screen, int code) {
        this.owner = screen;
        this.code = code;
    }

    public final void onSuccess(String url, int id, String data) {
        if (data != null && !data.equals("")) {
            PhotoCommentScreen.dismissDialog();
            this.owner.uploader = null;
            // The owner drops its uploader before opening the returned data with this listener's
            // code.
            PhotoCommentScreen.openImageFrom(this.owner, data, this.code);
        }
    }

    public final void onProgress(long now, long total) {
    }

    public final void onFailure(String url, int id, int err) {
        PhotoCommentScreen.dismissDialog();
        // The dialog is always dismissed, but only errors -101, -102 and -103 produce an alert;
        // other failures end silently.
        if (err == -102 || err == -103 || err == -101) {
            String msg = new StringBuffer().append(StringTable.getString(38)).append(ErrorText.getText(err)).toString();
            SessionManager.getDialogHandler().showAlert(StringTable.getString(180), msg, AlertType.ERROR, null);
        }
    }
}
