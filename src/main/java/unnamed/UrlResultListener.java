package unnamed;

/**
 * Result of the chunked upload (FileChunkLoader) that Message.startDownload starts for an
 * outgoing photo, voice or doodle. On success the server's url becomes the message text (the
 * send packet carries the text), the message goes to the send queue in -13 and the upload queue
 * hears of it. On failure the code is kept: an upload the user stopped (-30) stays stopped, one
 * with retries left goes back to -29 so the upload queue starts it again, any other fails (-28).
 */
final class UrlResultListener implements MenuCallback {
    private final Message message;

    UrlResultListener(Message message) {
        this.message = message;
    }

    public final void onDownloadSuccess(String url, String thumbUrl) {
        this.message.httpTask = null;
        this.message.progress = 0;
        this.message.setText(url);
        this.message.setAction(-13);
        if (this.message.callback != null) {
            this.message.callback.onResult(this.message);
        }
        RequestQueue3.getInstance().enqueue(this.message);
    }

    public final void onDownloadFailed(int code) {
        this.message.httpTask = null;
        this.message.progress = 0;
        this.message.errorCode = code;
        if (this.message.getAction() != -30) {
            if (this.message.canRetry()) {
                this.message.setAction(-29);
            } else {
                this.message.setAction(-28);
                this.message.resetState();
            }
        }
        if (this.message.callback != null) {
            this.message.callback.onResult(this.message);
        }
    }
}
