package unnamed;

/**
 * Reply to the packet Message.send queued. The server's answer marks the message sent (-17). An
 * error stores the code and leaves the message in -13 while it has a send attempt left, so the
 * send queue (RequestQueue3) sends it again; with none left it fails (-15). The message's
 * callback hears of both outcomes.
 */
final class PacketListener implements Callback {
    private final Message message;

    PacketListener(Message message) {
        this.message = message;
    }

    public final void onSuccess(PacketReader reader) {
        this.message.setAction(-17);
        if (this.message.callback != null) {
            this.message.callback.onResult(this.message);
        }
    }

    public final void onError(PacketReader reader) {
        this.message.errorCode = reader.getErrorCode();
        if (!this.message.hasPending()) {
            this.message.setAction(-15);
            this.message.resetState();
        }
        if (this.message.callback != null) {
            this.message.callback.onResult(this.message);
        }
    }
}
