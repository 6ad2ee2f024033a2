package unnamed;

/**
 * Run each time GreetingsScreen has come on the screen: its list measures its rows again (a
 * greeting's row is as tall as its wrapped text) and is painted anew.
 */
final class ReleaseListener implements Runnable {
    private final GreetingsScreen screen;

    ReleaseListener(GreetingsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        GreetingsScreen.getItemList(this.screen).setDirty(true);
    }
}
