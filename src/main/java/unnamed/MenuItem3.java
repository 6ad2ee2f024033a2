package unnamed;

/**
 * List item holding a title, subtitle, id, detail text and a selected flag, and sizing the
 * inherited sessionState.
 */
final class MenuItem3 extends RequestDispatcher {
	private String title;
	private String subtitle;
	private int itemId;
	private String detail;
	private boolean selected= false;

	MenuItem3(final ImageLoader loader, final String title, final String subtitle, final Size size, final int id, final String detail, final ItemCallback2 callback) {
		super(loader);
		this.title= title;
		this.sessionState.setWidth(size.getWidth());
		this.sessionState.setHeight(size.getHeight());
		// dispatch runs before subtitle, itemId and detail are assigned, so anything it calls back
		// into on this object sees them still unset.
		this.dispatch(callback);
		this.subtitle= subtitle;
		this.itemId= id;
		this.detail= detail;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final int getItemId() {
		return this.itemId;
	}

	public final String getDetail() {
		return this.detail;
	}

	public final void setSelected(final boolean selected) {
		this.selected= selected;
	}

	public final boolean isSelected() {
		return this.selected;
	}
}
