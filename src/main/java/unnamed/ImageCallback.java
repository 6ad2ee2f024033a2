/*
 * Stores the image for one chat bubble once a load ends: a loaded bitmap is scaled to 75x75, while
 * a null or failed result stores the bubble's placeholder icon, and the listener, if set, is then
 * refreshed.
 */
package unnamed;

final class ImageCallback implements Listener {
	public CardContainer listener;
	private final ChatBubble owner;
	
	ImageCallback(ChatBubble parent) {
		this.owner = parent;
	}

	@Override
	public final void onImageLoaded(String url, Bitmap image, int requestId) {
		if (image != null) ChatBubble.setImage(owner, image.scaled(75, 75));
		else ChatBubble.setImage(owner, ChatBubble.getPlaceholderIcon(owner));
		if (listener != null) listener.refresh();
	}
	
	@Override
	public final void onImageFailed(String url, int requestId) {
		ChatBubble.setImage(owner, ChatBubble.getPlaceholderIcon(owner));
		if (listener != null) listener.refresh();
	}
}
