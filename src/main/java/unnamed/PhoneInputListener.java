package unnamed;

/**
 * Receives the comment typed in ChatView's InputScreen and sends it for the photo: an item of
 * kind 28 with exactly one child is addressed by its date with an int id (156), every other item
 * by getSize with a long id (188), the same rule as the like toggle. The reply comes back to
 * ChatView under the stored request id. Blank text and a cancel send nothing.
 */
final class PhoneInputListener implements TextResultCallback {
    private final ChatView screen;
    private final ContentItem photo;
    private final InputScreen input;

    PhoneInputListener(ChatView screen, ContentItem photo, InputScreen input) {
        this.screen = screen;
        this.photo = photo;
        this.input = input;
    }

    public final void onSubmit(String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        long id = this.photo.getSize();
        boolean single = false;
        if (this.photo.getKind() == 28 && this.photo.getChildren() != null && this.photo.getChildren().size() == 1) {
            id = this.photo.getDate();
            single = true;
        }
        ChatView.showStatusOf(this.screen, StringResources.get(201));
        Packet request = Packet.createNamed(id, single, value.trim(), this.screen);
        ChatView.setRequestId(this.screen, request.getRequestId());
        TaskQueue.getInstance().enqueue(request);
    }

    public final void onCancel(String value) {
    }
}
