package unnamed;

final class ConfirmAction2 implements StepListener{
    private final ImageScaleMessage model;
    private final ImageSendHandler owner;

    ConfirmAction2(ImageSendHandler owner, ImageScaleMessage model) {
        this.owner = owner;
        this.model = model;
    } // end ConfirmAction2(ImageSendHandler owner, ImageScaleMessage model);

    public final void onProgress(int progress) {} // end public final void onProgress(int progress);

    /**
     * Marks the owner handled before disposing, so ResponseHandler2 deletes the file instead of
     * showing its message.
     */
    public final void onComplete(int code) {
        ImageSendHandler.setHandled(owner, true);
        this.model.cancel();
    } // end public final void onComplete(int code);
} // end final class ConfirmAction2 implements StepListener;
