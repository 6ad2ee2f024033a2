/*
 * Component drawn through the shared render surface: the constructor registers the key and keeps
 * the returned object, attach and detach add or remove this item as a drawable, and size and
 * visibility go through the surface for that object.
 */
package unnamed;

public final class ObjectListItem extends Component {
	private Object key;

	private Object cached;

	private boolean dirty = false;

	public ObjectListItem(Object key) {
		this.key = key;
		setFocusable(false);
		cached = AppContext.getInstance().getRenderSurface().register(key);
	}

	protected final void onAttach() {
		AppContext.getInstance().getRenderSurface().addDrawable(this);
	}

	protected final void onDetach() {
		AppContext.getInstance().getRenderSurface().removeDrawable(this);
	}

	/**
	 * Only a showing item is updated; dirty carries the selection state that onSelected sets.
	 */
	public final void drawItem(Graphics2 graphics) {
		if (isShowing()) {
			AppContext.getInstance().getRenderSurface()
				.updateItem(this, dirty, cached);
		}
	}

	public final void onPrepare(Graphics2 graphics) {

	}

	public final void onCleanup(Graphics2 graphics) {

	}

	protected final Size getBounds() {
		RenderSurface surface = AppContext.getInstance().getRenderSurface();
		return new Size(surface.imageWidth(cached), surface.imageHeight(cached));
	}

	public final void setVisible(boolean z) {
		super.setVisible(z);
		// Skipped when registration returned null.
		if (cached != null)
		{ AppContext.getInstance().getRenderSurface().setItemVisible(cached, z); }
	}

	/**
	 * Undoes the registration made in the constructor.
	 */
	public final void release() {
		AppContext.getInstance().getRenderSurface().unregister(key);
	}

	public final void onSelected(boolean selected) {
		dirty = selected;
		invalidate();
	}

	public final Object getCachedObject() {
		return cached;
	}
}
