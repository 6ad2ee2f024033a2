/*
 * Dispatches a CommandEvent built from the given container to the session's event dispatcher. The
 * owner canvas argument is not stored.
 */
package unnamed;

final class ResponseTask implements Runnable {
    private final Container request;

    ResponseTask(CommandCanvas owner, Container request) {
        this.request = request;
    }

    public final void run() {
        Session.getInstance().getEventDispatcher().dispatch(this.request, new CommandEvent(this.request));
    }
}
