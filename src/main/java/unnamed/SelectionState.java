package unnamed;

final class SelectionState extends Region {
	private boolean selected = false;

	/**
	 * Starts at position (-1, -1) and unselected.
	 */
	public SelectionState(Host host) {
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
}
