package unnamed;

/**
 * Relays completion to the owner's name input dialog as a relayout; progress steps are ignored.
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
        // No input dialog yet means nothing to lay out.
        if (TextInputListener.getScreen(this.owner).confirmDialog != null) {
            TextInputListener.getScreen(this.owner).confirmDialog.refreshLayout();
        }
    }
}
