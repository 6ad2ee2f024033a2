/*
 * Runnable that turns on a ChatRoomScreen's loading state and then refreshes it.
 */
package unnamed;

final class RefreshTask10 implements Runnable {
    private final ChatRoomScreen owner;

    RefreshTask10(ChatRoomScreen screen) {
        owner = screen;
    }

    @Override
    public final void run() {
        owner.setLoading(true);
        owner.refresh();
    }
}
