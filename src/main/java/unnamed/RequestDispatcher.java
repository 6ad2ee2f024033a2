package unnamed;

/**
 * Base of ImageLoader's queued image requests (URL images, MenuItem3, and sticker images,
 * StickerImageRequest): the size the image is wanted at and the callbacks waiting for it.
 * Requests for the same image share one entry, and each caller's callback is added to its
 * dispatcher, which reports the result to all of them.
 */
abstract class RequestDispatcher {
	protected final Size sessionState = new Size();
	protected final ListenerList dispatcher = new ListenerList();

	RequestDispatcher(final ImageLoader loader) {
	}

	/** Adds one more callback for the image; null is ignored. */
	public final void dispatch(final ItemCallback2 callback) {
		if (callback != null) {
			this.dispatcher.addListener(callback);
		}
	}
}
