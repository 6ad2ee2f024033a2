package unnamed;

/**
 * A message's progress hook (its defaultHandler): a value is a percentage that becomes the
 * message's progress and is passed to the message's listener.
 */
final class DownloadProgressListener implements ResultListener4 {
    private final Message message;

    DownloadProgressListener(Message message) {
        this.message = message;
    }

    public final void onValue(long value) {
        this.message.progress = (int) value;
        if (this.message.listener != null) {
            this.message.listener.onProgress(3, this.message.getId(), this.message.progress);
        }
    }

    public final void onText(String text) {
    }

    public final void onCode(int code) {
    }
}
