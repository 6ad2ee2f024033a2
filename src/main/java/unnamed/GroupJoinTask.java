package unnamed;

/**
 * Confirm step of leaving a group from the group list (CreateGroupScreen's menu, CommandHandler):
 * on confirming, a wait dialog shows and the leave packet (223) for the group goes out; its reply
 * reaches the screen's deleteListener, which removes the group (selectedId) from the list.
 */
final class GroupJoinTask implements StepListener {
    private final CreateGroupScreen screen;
    private final long groupId;

    GroupJoinTask(CreateGroupScreen screen, long groupId) {
        this.screen = screen;
        this.groupId = groupId;
    }

    public final void onProgress(int step) {
        AppController.showDialog(StringResources.get(203), StringResources.get(201));
        Packet request = Packet.createId(this.groupId, this.screen.deleteListener);
        this.screen.loadTaskId = request.getId();
        TaskQueue.getInstance().enqueue(request);
        this.screen.selectedId = this.groupId;
    }

    public final void onComplete(int step) {
    }
}
