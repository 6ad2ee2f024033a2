package unnamed;

/**
 * Answer of the room list's "remove the idle nick?" question: confirming shows the wait dialog
 * and sends the request (packet 256); RoomRequestListener reports the reply.
 */
final class RemoveIdleCallback implements StepListener {
    private final RoomPanel panel;

    RemoveIdleCallback(RoomPanel panel) {
        this.panel = panel;
    }

    public final void onProgress(int step) {
        AppController.showDialog(StringResources.get(203), StringResources.get(201));
        TaskQueue.getInstance().enqueue(Packet.createFlagged(false, 2147483647L, RoomPanel.getRequestListener(this.panel)));
    }

    public final void onComplete(int step) {
    }
}
