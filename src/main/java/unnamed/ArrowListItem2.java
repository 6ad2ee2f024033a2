/*
 * A checkbox-based list row that paints its own focus highlight, an optional icon, its label, a
 * right-hand arrow image and a two-line divider. The active state maps onto the checkbox's checked
 * state, while a separate local enabled flag makes isChecked report true and makes paint draw a
 * translucent arrow. All three flags start true in the constructor.
 */
package unnamed;

public class ArrowListItem2 extends CheckBox {
	private boolean showArrow;
	private boolean enabled;
	private boolean showDivider;

	public ArrowListItem2(String label) {
		super(label);
		this.showArrow = true;
		this.enabled = true;
		this.showDivider = true;
	}

	public final boolean isChecked() {
		// When the row is disabled this reports true whatever the checkbox state, so isActive also
		// reports a disabled row as active.
		return !enabled ? true : super.isChecked();
	}

	public final void setText(String text) {
		super.setText(text);
	}

	public final String getLabel() {
		String label = super.getLabel();

		// A null label becomes an empty string, so paint's drawString receives text either way.
		return label == null ? "" : label;
	}

	public final void setEnabled(boolean enable) {
		// Only the local flag is stored; the inherited setter is not invoked here, so this changes
		// isChecked and paint.
		this.enabled = enable;
	}

	public final boolean isActive() {
		return isChecked();
	}

	public final void setActive(boolean active) {
		setChecked(active);
	}

	/**
	 * Gives the row the focus of its form.
	 */
	public final void activate() {
		requestFocus();
	}

	public final void paint(Graphics2 g2) {
		if (isFocused()) {
			g2.setColor(0xCBD6E8);
			// The height is reduced by 2 so the highlight stops above the two divider rows drawn
			// at the end of paint.
			g2.fillRect(getX(), getY(), getWidth(), getHeight() - 2);
		}

		int x = getX() + 2;
		int y = getY();

		g2.setColor(0x333333);

		g2.setFont(getStyle().getFont());
		// The size of image "49" positions whichever arrow image is drawn below, so image "48" is
		// placed as if it had that size too.
		int arrowWidth = Resources.getImage("49").getWidth();
		int arrowHeight = Resources.getImage("49").getHeight();
		if (getIcon() != null) {
			g2.drawImage(getIcon(), x, y + (getHeight() - getIcon().getHeight()) / 2);
			x += getIcon().getWidth() + 5;
		} else
			x += 5;

		g2.drawString(getLabel(), x, y + (getHeight() - g2.getFont().getHeight()) / 2);
		// Arrow choice: a disabled row gets image "49" at alpha 130, a checked row gets "49" at
		// full opacity, and an unchecked row gets "48". In every case x is the right edge minus
		// the arrow width plus style paddings 3 and 1.
		if (showArrow)
			if (!enabled)
				g2.drawImage(Resources.getImage("49").withAlpha((byte) 130), this.getX() + this.getWidth() - arrowWidth
						+ this.getStyle().getPadding(3) + this.getStyle().getPadding(1), y
						+ (getHeight() - arrowHeight) / 2);
			else if (isChecked())
				g2.drawImage(Resources.getImage("49"), this.getX() + this.getWidth() - arrowWidth
						+ this.getStyle().getPadding(3) + this.getStyle().getPadding(1), y
						+ (getHeight() - arrowHeight) / 2);
			else
				g2.drawImage(Resources.getImage("48"), this.getX() + this.getWidth() - arrowWidth
						+ this.getStyle().getPadding(3) + this.getStyle().getPadding(1), y
						+ (getHeight() - arrowHeight) / 2);

		if (showDivider) {
			// Two adjacent one-pixel lines, inset 10 on each side, fill the last two rows of the
			// item's height.
			g2.setColor(0xC6C6C6);
			g2.drawLine(this.getX() + 10, this.getY() + this.getHeight() - 2, this.getX() + this.getWidth() - 10,
					this.getY() + this.getHeight() - 2);
			g2.setColor(0xFFFFFF);
			g2.drawLine(this.getX() + 10, this.getY() + this.getHeight() - 1, this.getX() + this.getWidth() - 10,
					this.getY() + this.getHeight() - 1);
		}
		
	}
}
