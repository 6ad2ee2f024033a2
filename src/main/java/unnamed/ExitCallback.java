package unnamed;

/**
 * Answer of the member list's "leave?" question: confirming drops the list's pending request and
 * goes back to the room list; closing the dialog keeps the members on the screen.
 */
final class ExitCallback implements StepListener {
    private final RoomPanel panel;

    ExitCallback(RoomPanel panel) {
        this.panel = panel;
    }

    public final void onProgress(int step) {
        RoomPanel.resetRequestId(this.panel, -1);
        AppController.getInstance().goBack();
    }

    public final void onComplete(int step) {
    }
}
