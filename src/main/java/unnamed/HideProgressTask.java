package unnamed;

final class HideProgressTask implements Runnable {

    private final ChatScreen2 screen;

    HideProgressTask(ChatScreen2 scr) {
        this.screen = scr;
    }

    /**
     * Same as showing progress, but without setting the label. It also gives the header bar the focus.
     */
    public final void run() {
        if (ChatScreen2.getHeaderBar(screen) != null) {
            ChatScreen2.getHeaderBar(screen).setFocusable(true);
            ChatScreen2.getHeaderBar(screen).requestFocus();
        }
    }
}
