package unnamed;

/**
 * ImageLoader's request for one sticker image, named by sticker id, category id and image type:
 * on a cache miss ImageLoadWorker fetches it over the socket, and ImageDataListener decodes the
 * reply (mode above 0 picks a frame of an animated sticker).
 */
final class StickerImageRequest extends RequestDispatcher {
	private final int id;
	private final short category;
	private final byte type;
	private final byte mode;

	StickerImageRequest(final ImageLoader loader, final int id, final short category, final byte type, final byte mode, final Size size, final ItemCallback2 callback) {
		super(loader);
		this.id = id;
		this.category = category;
		this.type = type;
		this.mode = mode;
		this.sessionState.setWidth(size.getWidth());
		this.sessionState.setHeight(size.getHeight());
		this.dispatch(callback);
	}

	public final int getScore() {
		return this.id;
	}

	public final short getKind() {
		return this.category;
	}

	public final byte getFlags() {
		return this.type;
	}

	public final byte getMode() {
		return this.mode;
	}
}
