package unnamed;

/**
 * A message's view of its sticker player: opening marks the sticker playing (-152), closing
 * puts it back to idle (-154), and every event has the message's listener redraw it.
 */
final class PlaybackHandler implements PlaybackListener {
    private final Message message;

    PlaybackHandler(Message message) {
        this.message = message;
    }

    public final void onCode(byte code) {
        this.redraw();
    }

    public final void onOpen() {
        this.message.setActionCode(-152);
        this.redraw();
    }

    public final void onClose() {
        this.message.setActionCode(-154);
        this.redraw();
    }

    private void redraw() {
        if (this.message.listener != null) {
            this.message.listener.onProgress(3, this.message.getId(), 0);
            this.message.listener.onFinish();
        }
    }
}
