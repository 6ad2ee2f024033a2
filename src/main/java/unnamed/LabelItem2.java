/*
 * Draws a full-width label row with an optional left icon, a wrapped text line and an optional
 * check icon at the right. The row's height follows the wrapped text. setText and setBoldText
 * rebuild the text and resize the row.
 */
package unnamed;

public final class LabelItem2 extends TitleBar {
	boolean showIcon = false;
	private Bitmap checkIcon = null;
	private StatusIcon textLabel;
	private Bitmap leftIcon = null;

	public LabelItem2(String text) {
		// The text passed to the superclass is prefixed with two spaces; the row draws its own
		// text from textLabel, which stays null until setText or setBoldText is called.
		super("  " + text);
		this.setLeftIcon(CardContainer.defaultIcon);
		this.checkIcon = Icons.getIcon("133");
		this.getStyle().setTransparency(0);
		this.getStyle().setPadding(0, 0, 0, 0);
		this.setFocusable(false);
		this.setSelectedStyle(this.getStyle());
	}

	public final void paint(Graphics2 g) {
		g.setColor(5199456);
		// The background spans the whole screen width from x = 0, not just the item's own bounds.
		g.fillRect(0, this.getY(), AppConfig2.screenWidth, this.getPreferredHeight());
		g.setFont(Icons.labelFont);
		g.setColor(12500670);
		// Items are laid out left to right with 2-pixel gaps: the icon starts 2 pixels in, and the
		// text starts after the icon's width plus 2.
		int left = this.getX() + 2;
		if(this.leftIcon != null) {
			g.drawImage(this.leftIcon, left, this.getY() + (this.getPreferredHeight() - this.leftIcon.getHeight()) / 2);
			left += this.leftIcon.getWidth() + 2;
		}

		if(this.textLabel != null) {
			ItemPainter.paintText(g, left, this.getY() + (this.getPreferredHeight() - this.textLabel.getHeight()) / 2, this.textLabel, false);
		}

		// The check icon is right-aligned 5 pixels inside the item's edge and vertically centred.
		if(this.showIcon && this.checkIcon != null) {
			g.drawImage(this.checkIcon, this.getX() + (this.getWidth() - this.checkIcon.getWidth()) - 5, this.getY() + (this.getPreferredHeight() - this.checkIcon.getHeight()) / 2);
		}

	}

	public final int getPreferredHeight() {
		// With text, the row height is the wrapped text height plus 10, giving 5 pixels above and
		// below.
		return this.textLabel != null?this.textLabel.getHeight() + 10:super.getPreferredHeight();
	}

	public final int getPreferredWidth() {
		return this.textLabel != null?AppConfig2.screenWidth:super.getPreferredWidth();
	}

	/**
	 * Wraps the text to the screen width minus 20 in the default font. A null text keeps the
	 * previous label but still repaints.
	 */
	public final void setBoldText(String text) {
		if(text != null) {
			this.textLabel = new StatusIcon(text, AppConfig2.screenWidth - 20, false, -1, Icons.defaultFont, 16777215);
			int size = this.textLabel.getHeight() + 10;
			this.setHeight(size);
			this.setMinHeight(size);
		}

		this.repaint();
	}

	public final void setText(String text) {
		if(text != null) {
			// Same as setBoldText, but uses the label font.
			this.textLabel = new StatusIcon(text, AppConfig2.screenWidth - 20, false, -1, Icons.labelFont, 16777215);
			int size = this.textLabel.getHeight() + 10;
			this.setHeight(size);
			this.setMinHeight(size);
		}

		this.repaint();
	}

	public final void setLeftIcon(Bitmap icon) {
		this.leftIcon = icon;
	}
}
