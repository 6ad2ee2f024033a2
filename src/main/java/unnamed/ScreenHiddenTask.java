package unnamed;

/**
 * Posted when the nearby list is hidden: runs the screen's refresh.
 */
final class ScreenHiddenTask implements Runnable {
    private final FriendListScreen screen;

    ScreenHiddenTask(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.refresh();
    }
}
