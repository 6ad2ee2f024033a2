package unnamed;

final class ViewRefreshTask implements Runnable {
    private final StickerListScreen screen;

    ViewRefreshTask(StickerListScreen owner) {
        this.screen = owner;
    }

    public final void run() {
        this.screen.refreshView();
    }
}
