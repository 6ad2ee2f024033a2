/*
 * A label item drawn as a filled rounded box reaching 5 pixels beyond its bounds, with its text
 * centred in white.
 */
package unnamed;

final class RoundedLabel extends Item {
	
	RoundedLabel(EditorHost screen, String s) {
		super(s);
	}
	
	public final void paint(Graphics2 g2d) {
		g2d.setColor(0x415768);
		int x = getX() - 5;
		int width = getWidth() + 10;
		int y = getY() - 5;
		int height = getHeight() + 4;

		g2d.drawRect(x, y, width, height);
		g2d.fillRoundRect(x, y, width, height, 15, 15);
		// This 3-pixel strip fills the bottom corners that fillRoundRect leaves rounded, so only
		// the top corners stay round.
		g2d.fillRect(x, y + height - 3, width, 3);
		if (getLabel() != null) {
			g2d.setColor(0xFFFFFF);
			// The text is raised 5 pixels from centre, to match the box starting 5 pixels above
			// the item.
			g2d.drawString(getLabel(), this.getX() + (getWidth() - g2d.getFont().stringWidth(this.getLabel())) / 2, this.getY() + (getHeight() - g2d.getFont().getHeight()) / 2 - 5);
		}
	}
}
