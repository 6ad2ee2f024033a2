package unnamed;

/**
 * Result of the HTTP download (ImageDownloader) that Message.startUpload starts for a received
 * photo, voice or doodle. The written file becomes the message's local path and the action -17;
 * a failure keeps the code and sets -16, unless the user stopped the download (-30). Progress is
 * passed on to the message's listener. The message's callback hears of both outcomes.
 */
final class FileDownloadListener implements ResultCallback2 {
    private final Message message;

    FileDownloadListener(Message message) {
        this.message = message;
    }

    public final void showMessage(String url, int id, String path) {
        this.message.uploadTask = null;
        this.message.progress = 0;
        this.message.setLocalPath(path);
        this.message.setAction(-17);
        if (this.message.callback != null) {
            this.message.callback.onResult(this.message);
        }
    }

    public final void updateProgress(long current, long total) {
        if (total > 0L) {
            this.message.progress = (int) (current * 100L / total);
            if (this.message.listener != null) {
                this.message.listener.onProgress(3, this.message.getId(), this.message.progress);
            }
        }
    }

    public final void selectOption(String url, int id, int code) {
        this.message.uploadTask = null;
        this.message.progress = 0;
        this.message.errorCode = code;
        if (this.message.getAction() != -30) {
            this.message.setAction(-16);
        }
        if (this.message.callback != null) {
            this.message.callback.onResult(this.message);
        }
    }
}
