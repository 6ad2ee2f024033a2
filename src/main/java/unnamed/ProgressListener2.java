package unnamed;

/**
 * Relays completion to the owner's main screen as a relayout; progress steps are ignored.
 */
final class ProgressListener2 implements StepListener {
    private final TextInputListener owner;

    ProgressListener2(TextInputListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(int current) {
    }

    @Override
    public final void onComplete(int overall) {
        // No main screen yet means nothing to lay out.
        if (TextInputListener.getScreen(this.owner).mainScreen != null) {
            TextInputListener.getScreen(this.owner).mainScreen.layout();
        }
    }
}
