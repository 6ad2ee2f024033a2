package unnamed;

/**
 * Listener of the wait dialog shown while a room is being entered: closing it gives up the room
 * (no chat selected any more) and lets the user try again.
 */
final class EnterChatCallback implements StepListener {
    private final RoomPanel panel;

    EnterChatCallback(RoomPanel panel) {
        this.panel = panel;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        RoomPanel.resetEntering(this.panel, false);
        AppData.setSelectedChat(null);
        AppData.lastSeenTime = 0L;
    }
}
