/*
 * Step listener that ignores progress and, when a step completes, resets the chat view's request
 * id to -1.
 */
package unnamed;

final class ClearListener implements StepListener {
    private final ChatView screen;
    ClearListener(ChatView screen){
        this.screen = screen;
    }
    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        ChatView.setRequestId(screen, -1L);
    }
}
