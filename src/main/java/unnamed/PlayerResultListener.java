package unnamed;

/**
 * Secondary listener of a message's sticker player: code -150 (a sticker kind with no player)
 * gives the message the same -150 mark MessageParser gives a sticker of an unknown kind.
 */
final class PlayerResultListener implements ResultListener4 {
    private final Message message;

    PlayerResultListener(Message message) {
        this.message = message;
    }

    public final void onValue(long value) {
    }

    public final void onText(String text) {
    }

    public final void onCode(int code) {
        if (code == -150) {
            this.message.setActionCode(-150);
            if (this.message.listener != null) {
                this.message.listener.onProgress(3, this.message.getId(), 0);
                this.message.listener.onFinish();
            }
        }
    }
}
