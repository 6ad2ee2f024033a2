/*
 * Draws a 34 px strip across the display: a shaded bar, then optional text followed by a label
 * whose string and color come from kind and alternate. The size set in the constructor is applied
 * when the component is attached.
 */
package unnamed;

public final class StatusItem extends Component {
	private Size dimensions = null;

	private int kind = 0;

	private boolean alternate = false;

	private String text = "";

	protected final void onAttach() {
		super.onAttach();
		if(this.dimensions != null) {
			this.setSize(this.dimensions);
			this.setHeight(this.dimensions.getHeight());
			this.setWidth(this.dimensions.getWidth());
		}
	}

	public final Size getDimensions() {
		return this.dimensions;
	}

	public StatusItem(int kind, boolean alternate) {
		this.kind = kind;
		this.alternate = alternate;
		this.getStyle().setBorder((byte)0);
		this.getFocusStyle().setBorder((byte)0);
		this.getStyle().setBackgroundColor(0);
		this.getFocusStyle().setBackgroundColor(0);
		this.getStyle().setBackground((Background)null);
		this.getFocusStyle().setBackground((Background)null);
		this.dimensions = new Size(AppData.displayWidth, 34);
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void paint(Graphics2 graphics) {
		graphics.setClip(0, graphics.getClipHeight(), AppData.displayWidth, graphics.getClipWidth());
		// The bar is 5 px shorter than the item and centered: at a height of 34 it is 29 px tall
		// and starts 2 px below y.
		int barHeight = this.getPreferredHeight() - 5;
		int y = this.getY();
		graphics.setColor(13623271);
		graphics.fillRect(0, y + (this.getPreferredHeight() - barHeight) / 2, AppData.displayWidth, barHeight);
		int color;
		String label;
		// Kind -1 uses its own color and string 314 or 312, -2 uses 313 or 311, -4 draws no label,
		// and any other kind uses 315.
		if(this.kind == -1) {
			color = 9240576;
			if(this.alternate) {
				label = StringResources.getString(314);
			} else {
				label = StringResources.getString(312);
			}
		} else if(this.kind == -2) {
			color = 884481;
			if(this.alternate) {
				label = StringResources.getString(313);
			} else {
				label = StringResources.getString(311);
			}
		} else if(this.kind == -4) {
			color = 884481;
			label = "";
		} else {
			color = 884481;
			label = StringResources.getString(315);
		}

		int labelWidth = Resources.font.stringWidth(label);
		// Space left for the text after a 10 px left margin and the label; for example, a 240 px
		// display and a 50 px label leave 180.
		int maxWidth = AppData.displayWidth - 10 - labelWidth;
		graphics.setFont(Resources.font);
		graphics.setColor(color);
		if(this.text != null && this.text.length() > 0) {
			if(Resources.font.stringWidth(this.text) > maxWidth) {
				// Cuts the text to its first wrapped line and keeps it in the field, so later
				// paints reuse the shortened text.
				this.text = Channel.wrapLines(this.text, maxWidth, 1, Resources.font, true)[0];
			}

			graphics.drawString(new StringBuffer().append(this.text).append(label).toString(), 10, y + (this.getPreferredHeight() - graphics.getFont().getHeight()) / 2);
		} else {
			graphics.drawString(label, 10, y + (this.getPreferredHeight() - graphics.getFont().getHeight()) / 2);
		}

	}
}
