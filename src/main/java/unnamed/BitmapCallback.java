/*
 * Sets a ChatMessageItem's icon from an image load: a loaded bitmap is scaled to 75 by 75, while a
 * null result or a failure falls back to the item's reply icon. On either path the container in
 * the public listener field is then refreshed, if one has been assigned.
 */
package unnamed;

final class BitmapCallback implements Listener {
    /**
     * Public and not set by the constructor, so it stays null, and no refresh happens, until
     * outside code assigns it.
     */
    public CardContainer listener;
    private final ChatMessageItem owner;

    BitmapCallback(ChatMessageItem chatMessageItem) {
        this.owner = chatMessageItem;
    }

    @Override
    public final void onResult(String url, Bitmap bmp, int requestId) {
        if (bmp != null) {
            ChatMessageItem.setIcon(owner, bmp.scale(75, 75));
        } else {
            ChatMessageItem.setIcon(owner, ChatMessageItem.getReplyIcon(owner));
        }
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public final void onFailure(String reason, int status) {
        ChatMessageItem.setIcon(owner, ChatMessageItem.getReplyIcon(owner));
        if (listener != null) {
            listener.refresh();
        }
    }
}
