/*
 * On completion, sets the screen's requestId to -1; progress is ignored.
 */
package unnamed;

final class ResetSelectionAction implements StepListener {

    private final ChatScreen2 screen;

    ResetSelectionAction(ChatScreen2 scr) {
        this.screen = scr;
    }

    public final void onProgress(int percentage) {
    }

    public final void onComplete(int result) {
        screen.requestId = -1;
    }
}
