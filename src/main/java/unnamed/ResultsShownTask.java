package unnamed;

/**
 * Posted by FriendSelectScreen once a list is shown: the row and scroll position the screen was
 * opened with (when it comes back from a page it opened) are applied once, then cleared.
 */
final class ResultsShownTask implements Runnable {
    private final FriendSelectScreen screen;

    ResultsShownTask(FriendSelectScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        FriendSelectListView list = FriendSelectScreen.getFriendList(this.screen);
        int index = FriendSelectScreen.getSourceCategory(this.screen);
        if (index > 0 && index < list.getModel().size()) {
            list.setSelectedIndex(index);
        }
        if (FriendSelectScreen.getSourceSubtype(this.screen) > 0) {
            list.setScrollOffset(FriendSelectScreen.getSourceSubtype(this.screen));
        }
        FriendSelectScreen.clearSourceCategory(this.screen, 0);
        FriendSelectScreen.clearSourceSubtype(this.screen, 0);
        list.repaint();
    }
}
