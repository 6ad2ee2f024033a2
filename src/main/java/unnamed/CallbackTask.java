/*
 * Calls runTask on the given ActionButton2 when run. The owner screen argument is not stored.
 */
package unnamed;

final class CallbackTask implements Runnable {
    private final ActionButton2 task;

    CallbackTask(StickerListScreen owner, ActionButton2 task) {
        this.task = task;
    }

    public final void run() {
        this.task.runTask();
    }
}
