package unnamed;

final class HideProgressTask implements Runnable {

    private final ChatScreen2 screen;

    HideProgressTask(ChatScreen2 scr) {
        this.screen = scr;
    }

    /**
     * Same as showing progress, but without setting the label. It also sets busy to true.
     */
    public final void run() {
        if (ChatScreen2.getHeaderBar(screen) != null) {
            ChatScreen2.getHeaderBar(screen).setBusy(true);
            ChatScreen2.getHeaderBar(screen).release();
        }
    }
}
