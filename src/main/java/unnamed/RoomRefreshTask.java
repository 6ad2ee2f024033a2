package unnamed;

/**
 * Posted each time the room list is shown: a member list coming back from a room shows the cached
 * members again.
 */
final class RoomRefreshTask implements Runnable {
    private final RoomPanel panel;

    RoomRefreshTask(RoomPanel panel) {
        this.panel = panel;
    }

    public final void run() {
        this.panel.restoreFromCache();
    }
}
