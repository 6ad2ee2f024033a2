/*
 * Receives the result of an image load for a chat bubble and sets the bubble's avatar to a 35×35
 * scaled image. It uses icon "8" when the bitmap is null or the load fails. After either result it
 * asks delegate to relayout, if a delegate has been assigned.
 */
package unnamed;

final class ResultListener implements Listener {
    public CardContainer delegate;
    private final ChatBubble owner;

    ResultListener(ChatBubble owner) {
        this.owner = owner;
    }

    public final void onSuccess(String url, Bitmap bitmap, int transactionType) {

        if (bitmap != null) {

            ChatBubble.setAvatar(owner, bitmap.scale(35, 35));
        } else {
            ChatBubble.setAvatar(owner, Icons.getIcon("8").scale(35, 35));
        }

        if (delegate != null) {
            delegate.relayout();
        }
    }

    public final void onFailure(String url, int transactionType) {

        ChatBubble.setAvatar(owner, Icons.getIcon("8").scale(35, 35));

        if (delegate != null) {
            delegate.relayout();
        }
    }
}
