package unnamed;

/**
 * Run once a tab's greetings are set: the list goes back to the place the screen was opened with
 * (the selected row when it is inside the list, and the scroll offset), and the saved place is
 * cleared so that later lists start at the top.
 */
final class ItemsReadyListener implements Runnable {
    private final GreetingsScreen screen;

    ItemsReadyListener(GreetingsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        GreetingsListView list = GreetingsScreen.getItemList(this.screen);
        if (GreetingsScreen.getScrollY(this.screen) < list.getModel().size()) {
            list.setSelectedIndex(GreetingsScreen.getScrollY(this.screen));
        }
        list.setScrollOffset(GreetingsScreen.getScrollX(this.screen));
        GreetingsScreen.resetScrollX(this.screen, 0);
        GreetingsScreen.resetScrollY(this.screen, 0);
        list.setEnabled(true);
        list.requestFocus();
    }
}
