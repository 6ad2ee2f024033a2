/*
 * Runnable that only asks its ChatRoomScreen to refresh when run.
 */
package unnamed;

final class UpdateTask implements Runnable {
    private final ChatRoomScreen owner;

    UpdateTask(ChatRoomScreen screen) {
        owner = screen;
    }

    @Override
    public final void run() {
        owner.refresh();
    }
}
