package unnamed;

final class LoadBannerTask implements Runnable {

    private final ChatScreen screen;

    LoadBannerTask(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    /**
     * Asks StickerCache for the kept packs of type 3 (the funny characters), answered through
     * FilterResultListener.
     */
    public final void run() {
        StickerCache.getInstance().queueCategoryLoad(AppData.nextId(), 3, new FilterResultListener(this));
    }

    static ChatScreen getScreen(LoadBannerTask task) {
        return task.screen;
    }

    static ChatScreen getOwner(LoadBannerTask task) {
        return task.screen;
    }
}
