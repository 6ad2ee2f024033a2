/*
 * Calls refresh on the given chat view when run.
 */
package unnamed;

final class ViewRefreshTask implements Runnable {
    private final ChatView screen;

    ViewRefreshTask(ChatView owner) {
        this.screen = owner;
    }

    public final void run() {
        this.screen.refresh();
    }
}
