/*
 * Item that fills its bounds with the current colour, then draws a grey line through its vertical
 * middle, inset 10 pixels from each side.
 */
package unnamed;

final class SeparatorItem extends Item
{

	SeparatorItem(PasswordScreen passwordscreen, String s)
	{
		super(s);
	}

	public final void paint(Graphics2 g)
	{
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		g.setColor(0x9d9d9d);
		g.drawLine(getX() + 10, getY() + getHeight() / 2, getX() + getWidth() - 10, getY() + getHeight() / 2);
	}
}
