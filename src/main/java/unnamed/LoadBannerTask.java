package unnamed;

final class LoadBannerTask implements Runnable {

    private final ChatScreen screen;

    LoadBannerTask(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    /**
     * Asks PlatformService for request 3, answered through PlatformServiceCallback.
     */
    public final void run() {
        PlatformService.a_3().a(AppData.getMidlet(), 3, new PlatformServiceCallback(this));
    }

    static ChatScreen getScreen(LoadBannerTask task) {
        return task.screen;
    }
}
