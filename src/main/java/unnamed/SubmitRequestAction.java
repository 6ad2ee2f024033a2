/*
 * Callback that, on key press, shows an alert and queues a DeleteTask built from the screen's
 * title, the target id and the target. Before it is queued, the target gets the listener's mode
 * and a fresh id from AppSessionStore.nextId, and the task gets the same id.
 */
package unnamed;

final class SubmitRequestAction implements ActionCallback {
    private final MenuActionListener2 owner;

    SubmitRequestAction(MenuActionListener2 outer) {
        owner = outer;
    }

    // Shows an alert and queues a delete task for the current target.
    public final void onKeyPressed(int keyCode) {
        SessionManager.showAlert(StringTable.getString(309), StringTable.getString(205));
        DeleteTask deleteTask = new DeleteTask(
                MenuActionListener2.getScreen(owner).getTitle(),
                MenuActionListener2.getScreen(owner).getTargetId(),
                MenuActionListener2.getTarget(owner));
        MenuActionListener2.getTarget(owner).mode = MenuActionListener2.getMode(owner);
        MenuActionListener2.getTarget(owner).requestId = AppSessionStore.nextId();
        deleteTask.setRequestId(MenuActionListener2.getTarget(owner).requestId);
        TaskQueue.getInstance().add(deleteTask);
    }

    public final void onKeyReleased(int keyCode) {
        // no-op
    }
}
