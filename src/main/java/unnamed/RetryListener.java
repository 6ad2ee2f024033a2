package unnamed;

/**
 * Result of the scale that Message.startDownload runs on an outgoing photo before its upload.
 * The scaled copy is kept as the message's sessionKey and uploaded; if scaling fails the
 * original file is uploaded instead. A cancelled scale needs nothing here: setCancelled has
 * already set the state.
 */
final class RetryListener implements Callback3 {
    private final Message message;

    RetryListener(Message message) {
        this.message = message;
    }

    public final void onAdded(BaseRequest request) {
        this.message.sessionKey = ((ImageScaleMessage) request).getTargetPath();
        this.message.startTransfer(this.message.sessionKey, true);
    }

    public final void onUpdated(BaseRequest request) {
        this.message.scaleTask = null;
        this.message.startTransfer(this.message.getUrl(), false);
    }

    public final void onRemoved(BaseRequest request) {
    }
}
