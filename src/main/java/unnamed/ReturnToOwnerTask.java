/*
 * On completion, this posts the chat screen's pendingDismiss runnable to AppContext and then calls
 * P() on the screen.
 */
package unnamed;

final class ReturnToOwnerTask implements Callback4 {

    private final ChatScreen screen;

    ReturnToOwnerTask(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    public final void onComplete() {
        AppContext.getInstance().post(this.screen.pendingDismiss);
        this.screen.P();
    }
}
