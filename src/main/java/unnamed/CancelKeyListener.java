/*
 * When a step completes, cancels the comment screen's pending requests and clears its request id;
 * progress is ignored.
 */
package unnamed;

final class CancelKeyListener implements StepListener {

    private final CommentScreen screen;

    CancelKeyListener(CommentScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int progress) {
    }

    public final void onComplete(int code) {
        CommentScreen.cancelRequests();
        screen.requestId = -1;
        // With no cached items for the album the screen is torn down; otherwise only loading
        // clears.
        boolean completeCancellation = SessionCache.getInstance().getItems(screen.albumId) == null;
        if (completeCancellation) {
            screen.cleanup();
        } else {
            screen.loading = false;
        }
    }
}
