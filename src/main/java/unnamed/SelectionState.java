package unnamed;

final class SelectionState extends Region {
	private boolean selected = false;

	/**
	 * Starts at position (-1, -1) and unselected.
	 */
	public SelectionState(PhotoEditScreen host) {
		super();
		setX(-1);
		setY(-1);
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * True when the box overlaps r (touching edges do not count).
	 */
	public final boolean hitTest(Region r) {
		return containsRegion(r);
	}
}
