/*
 * A full-width list row that paints a rounded background with its label, then either a hint box to
 * the right of the label or, when there is no hint and the arrow is on, a right-edge arrow. The
 * constructor gives the normal and selected styles the same font, padding, margin and no border,
 * and fixes the height at 35. paint picks the highlight fill when the item is enabled and either
 * in mode 1 or focused. paintOverlay repaints an area around the row only when logging is off: the
 * full display height once setBusy was called, else the band sized by updateHeight.
 */
package unnamed;

public final class ArrowListItem extends ActionButton {
	private String label;
	private String hint;
	private boolean showArrow;
	private boolean enabled;
	private TextHandle font;
	/**
	 * Static, so every constructor call writes 5 into the one value shared by all rows.
	 */
	private static int textOffset;
	private int index;
	private Image2 arrowIcon = Resources.loadIcon("133");
	/**
	 * Stays -1 until updateHeight runs; paintOverlay repaints the band only when this is above 0.
	 */
	private int extraHeight = -1;
	private boolean busy;

	public final int getIndex() {
		return index;
	}

	public ArrowListItem(String label, String hintText, int index, boolean flag) {
		super(label);
		this.label = label;
		hint = hintText;
		enabled = true;
		this.index = index;
		setPreferredWidth(AppData.displayWidth);
		setMinWidth(AppData.displayWidth);
		font = Resources.defaultFont;
		ArrowListItem item = this;
		// The pressed state takes the selected style, so pressing and focus look alike.
		setPressedStyle(item.getSelectedStyle());
		item.getStyle().setBorder((Border) null);
		item.getStyle().setBgTransparency((byte) 0);
		item.getStyle().setPadding(5, 5, 5, 5);
		item.getStyle().setMargin(0);
		item.getStyle().setFont(item.font);
		item.getSelectedStyle().setBorder((Border) null);
		item.getSelectedStyle().setBgTransparency((byte) 0);
		item.getSelectedStyle().setMargin(0);
		item.getSelectedStyle().setPadding(5, 5, 5, 5);
		item.getSelectedStyle().setFont(item.font);
		textOffset = 5;
		setPreferredHeight(35);
		setMinHeight(35);
	}

	public final void setArrow(boolean arrow) {
		showArrow = arrow;
	}

	/**
	 * Keys -1 and -2 end here and never reach the superclass; every other key is passed on.
	 */
	public final void keyPressed(int key) {
		if (key == -1) {
			ArrowListItem item = this;
			return;
		}
		if (key == -2) {
			ArrowListItem item = this;
			return;
		}
		super.keyPressed(key);
	}

	public final void paint(Graphics2 g) {
		g.setFont(font);
		// pressed or focused items get the highlight colour
		if (enabled && getMode() == 1) {
			g.setColor(13358824);
			g.fillRoundRect(getX(), getY(), getWidth(), getHeight(), 14, 14);
			g.setColor(0);
			// Centres the label vertically: with height 35 and font height 15 the text starts 10
			// px below the top.
			g.drawString(label, getX() + textOffset, getY() + (getHeight() - g.getFont().getHeight()) / 2);
		} else if (enabled && hasFocus()) {
			g.setColor(13358824);
			g.fillRoundRect(getX(), getY(), getWidth(), getHeight(), 14, 14);
			g.setColor(0);
			g.drawString(label, getX() + textOffset, getY() + (getHeight() - g.getFont().getHeight()) / 2);
		} else {
			g.setColor(13027014);
			g.fillRoundRect(getX(), getY(), getWidth(), getHeight(), 14, 14);
			g.setColor(0);
			g.drawString(label, getX() + textOffset, getY() + (getHeight() - g.getFont().getHeight()) / 2);
		}
		if (this.hint != null) {
			int textWidth = g.getFont().stringWidth(label);
			// The hint box starts just after the label. With width 240 and label width 60, the box
			// is 170 wide and 147 is left for hint text.
			int x = getX() + 5 + textWidth;
			g.setColor(14737632);
			int maxWidth = getWidth() - textWidth - 10;
			g.fillRoundRect(x, getY() + 5, maxWidth, getHeight() - 10, 14, 14);
			g.setColor(0);
			int charIndex = 0;
			int availWidth = maxWidth - 23; // width left for the hint text
			x = x + 5;
			if (g.getFont().stringWidth(this.hint) >= availWidth) {
				// hint too wide: draw char by char, then an ellipsis
				while (true) {
					String text = this.hint;
					int wWidth = g.getFont().charWidth('W');
					TextHandle fontHandle = g.getFont();
					int widthW = wWidth;
					int limit = availWidth;
					int pos = charIndex;
					String str = text;
					// Keeps drawing while characters remain and the drawn prefix is still under
					// the limit. As a cheap first test, the character count times the width of 'W'
					// is compared with the limit. Only when that estimate reaches the limit is the
					// real prefix width measured.
					if ((pos * widthW < limit ? 1
							: fontHandle.widthOfPrefix(str, 0, Math.min(str.length(), pos)) < limit ? 1 : 0) == 0
							|| charIndex > this.hint.length() - 1) {
						break;
					}
					g.drawChar(this.hint.charAt(charIndex), x, getY() + (getHeight() - g.getFont().getHeight()) / 2);
					x += g.getFont().charWidth(this.hint.charAt(charIndex));
					charIndex++;
				}
				// The ellipsis always follows the characters that fit.
				g.drawString("...", x, getY() + (getHeight() - g.getFont().getHeight()) / 2);
			} else {
				g.drawString(this.hint, x, getY() + (getHeight() - g.getFont().getHeight()) / 2);
			}
		} else if (this.showArrow) {

			// A null icon falls back to a ">" drawn 15 px in from the right edge.
			if (this.arrowIcon != null) {
				g.drawImage(arrowIcon, getX() + (getWidth() - arrowIcon.getWidth()) - 5,
						getY() + (getHeight() - arrowIcon.getHeight()) / 2);
			} else {
				g.drawString(">", getX() + getWidth() - 15, getY() + (getHeight() - g.getFont().getHeight()) / 2);
			}
		}
	}

	protected final void paintOverlay() {
		super.paintOverlay();
		if (!AppData.loggingEnabled) {
			if (this.busy) {
				repaintArea(0, 0, getWidth(), AppData.displayHeight, this);
			} else if (this.extraHeight > 0) {
				// With height 35 and padding 5 at index 2, extraHeight is 120, so the band starts
				// 40 px above the row and is 130 high.
				repaintArea(0, -this.extraHeight / 3, getWidth(), this.extraHeight + 10, this);
			}
		}
	}

	public final void updateHeight() {
		if (!AppData.loggingEnabled) {
			this.extraHeight = (getHeight() + getStyle().getPadding(2)) * 3;
		}
	}

	public final void setBusy() {
		// Nothing here clears the flag, so from then on every overlay repaint covers the full
		// display height.
		this.busy = true;
	}
}
