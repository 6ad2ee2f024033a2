package unnamed;

final class DeferredRefreshListener implements Callback4 {

    private final ChatScreen screen;

    DeferredRefreshListener(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    /**
     * Queues the chat's refresh (ChatScreen.run) on AppContext instead of doing the work inside
     * this callback.
     */
    public final void onComplete() {
        AppContext.getInstance().post(getScreen(this));
    }

    static ChatScreen getScreen(DeferredRefreshListener listener) {
        return listener.screen;
    }
}
