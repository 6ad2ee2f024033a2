/*
 * Renders list rows 45 px high across the display width. It reuses one CountBadge for every
 * non-null entry and a plain item for null entries and the focused state.
 */
package unnamed;

public final class ListScreen2 extends CropBase implements Clickable {
	private Item emptyView;

	private CountBadge mainPanel;

	private Size dimensions = new Size(AppData.displayWidth, 45);

	public ListScreen2() {
		this.mainPanel = new CountBadge();
		mainPanel.getStyle().setFont(Resources.largeFont);
		mainPanel.getStyle().setForeground(3355443);
		this.emptyView = new Item();
		emptyView.getStyle().setBackgroundColor(255);
		emptyView.getStyle().setColor(13358824);
		this.mainPanel.setWidth(45);
		this.mainPanel.setHeight(45);
	}

	public final Size getDimensions() {
		return this.dimensions;
	}

	public final int getPreferredHeight() {
		return this.dimensions.getHeight();
	}

	public final int getPreferredWidth() {
		return this.dimensions.getWidth();
	}

	/**
	 * The same panel is refilled on each call, so a returned row is valid only until the next
	 * call. An entry whose size is -126 shows AppData.contactCount as its count; others get -1.
	 * The name is prefixed by two spaces.
	 */
	public final Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused) {
		if(value != null) {
			ImageEntry entry;
			if((entry = (ImageEntry)value).getSize() == -126) {
				this.mainPanel.setCount(AppData.contactCount);
			} else {
				this.mainPanel.setCount(-1);
			}

			this.mainPanel.setText(new StringBuffer().append("  ").append(entry.getName()).toString());
			this.mainPanel.setIcon(entry.getImage());
			return this.mainPanel;
		} else {
			return this.emptyView;
		}
	}

	public final Component getFocusedItem() {
		return this.emptyView;
	}
}
