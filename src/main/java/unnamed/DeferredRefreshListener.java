/*
 * When the callback completes, this posts a DeferredRefreshTask carrying this listener to
 * AppContext instead of refreshing the chat itself. refresh() and the static getScreen let that
 * task reach the chat screen.
 */
package unnamed;

final class DeferredRefreshListener implements Callback4 {

    private final ChatScreen screen;

    DeferredRefreshListener(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    public final void onComplete() {
        AppContext.getInstance().post(new DeferredRefreshTask(this));
    }

    /** The chat's refresh (ChatScreen.run), on the UI thread. */
    final void refresh() {
        this.screen.run();
    }

    static ChatScreen getScreen(DeferredRefreshListener listener) {
        return listener.screen;
    }
}
