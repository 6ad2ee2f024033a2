package unnamed;

/**
 * Run after FriendScreen was left, or when its own section is chosen again on the bottom bar: the
 * second tab is built again (FriendScreen.refreshOnShow).
 */
final class TabRefresher implements Runnable {
    private final FriendScreen screen;

    TabRefresher(FriendScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.refreshOnShow();
    }
}
