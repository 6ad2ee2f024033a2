package unnamed;

final class ShowProgressTask implements Runnable {

    private final ChatScreen2 screen;

    ShowProgressTask(ChatScreen2 scr) {
        this.screen = scr;
    }

    /**
     * Does nothing without a header bar. Otherwise makes it focusable, gives it the focus and sets its label.
     */
    public final void run() {
        if (ChatScreen2.getHeaderBar(screen) != null) {
            ChatScreen2.getHeaderBar(screen).setFocusable(true);
            ChatScreen2.getHeaderBar(screen).requestFocus();
            screen.getMenu().setLabel(StringResources.get(231), ChatScreen2.getNoneItem(screen));
        }
    }
}
