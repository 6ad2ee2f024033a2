/*
 * Ignores progress and tears down the comment screen when the step completes.
 */
package unnamed;

final class SoftKeyListener3 implements StepListener {

    private final CommentScreen screen;

    SoftKeyListener3(CommentScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int progress) {
    }

    public final void onComplete(int code) {
        screen.cleanup();
    }
}
