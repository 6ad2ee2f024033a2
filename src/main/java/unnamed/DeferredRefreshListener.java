package unnamed;

final class DeferredRefreshListener implements Callback4 {

    private final ChatScreen screen;

    DeferredRefreshListener(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    /**
     * Queues DeferredRefreshTask on AppContext instead of doing the work inside this callback.
     */
    public final void a() {
        AppContext.a().a(new DeferredRefreshTask(this));
    }

    static ChatScreen getScreen(DeferredRefreshListener listener) {
        return listener.screen;
    }
}
