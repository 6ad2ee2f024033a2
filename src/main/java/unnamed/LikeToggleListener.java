package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Reply to ChatView's like toggle for one photo (157/189 like, 158/190 unlike). Only the reply to
 * the screen's current request is applied: the photo's liked state and like count change and the
 * screen shows the photo info and its menu again. An error shows the error text.
 */
final class LikeToggleListener implements Callback {
    private final ChatView screen;
    private final ContentItem photo;

    LikeToggleListener(ChatView screen, ContentItem photo) {
        this.screen = screen;
        this.photo = photo;
    }

    public final void onSuccess(PacketReader reader) {
        if (ChatView.getRequestId(this.screen) != reader.getRequestId()) {
            return;
        }
        AppController.getAlertHandler().dismiss();
        short type = reader.getType();
        boolean liked = type == 157 || type == 189;
        if (liked != this.photo.isChecked()) {
            this.photo.setChecked(liked);
            this.photo.setLevel(liked ? this.photo.getLevel() + 1 : Math.max(0, this.photo.getLevel() - 1));
        }
        ChatView.showPhotoInfoOf(this.screen);
    }

    public final void onError(PacketReader reader) {
        if (ChatView.getRequestId(this.screen) != reader.getRequestId()) {
            return;
        }
        AppController.getAlertHandler().dismiss();
        AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(94) + ByteCodec.describeError(reader.getErrorCode()), AlertType.INFO, null);
    }
}
