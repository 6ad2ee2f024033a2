/*
 * Runnable that refreshes a FriendScreen's layout when it runs.
 */
package unnamed;

final class UpdateTask2 implements Runnable {
    private final FriendScreen screen;

    UpdateTask2(FriendScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.refreshLayout();
    }
}
