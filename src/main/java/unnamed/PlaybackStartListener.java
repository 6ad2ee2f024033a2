/*
 * On menu start, logs progress, queues a group request for the stored id with a
 * GroupActionListener, stores the request id on the owner and marks the id as selected; confirm
 * does nothing.
 */
package unnamed;

final class PlaybackStartListener implements MenuListener {
    private final GroupListScreen owner;
    private final long id;

    PlaybackStartListener(GroupListScreen owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    public final void onStart(int option) {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        Request request = Request.forGroup(this.id, new GroupActionListener(this));
        // The pending request id is stored before the request is queued.
        owner.pendingRequestId = request.getId();
        RequestQueue.getInstance().add(request);
        owner.selectedGroupId = this.id;
    }

    public final void onConfirm(int option) {
    }

    static GroupListScreen getOwner(PlaybackStartListener listener) {
        return listener.owner;
    }
}
