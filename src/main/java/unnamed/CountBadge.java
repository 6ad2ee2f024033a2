package unnamed;

/**
 * A menu row label that draws a count badge near its right edge (ListScreen2's rows); setCount(-1)
 * shows no badge.
 */
final class CountBadge extends Item
{

	private int badgeCount;
	private int state;


	CountBadge()
	{
		badgeCount = 0;
		state = -1;
	}

	public final void setCount(int i)
	{
		badgeCount = i;
	}

	public final void paint(Graphics2 g)
	{
		super.paint(g);
		if(badgeCount > 0)
		{
			Image2 bitmap = Resources.getImage("46");
			int i = getY() + (getHeight() - bitmap.getHeight()) / 2;
			g.setFont(Resources.smallFont);
			String s;
            // Counts above 5 show a fixed string resource. Any other count shows its number.
            if(badgeCount > 5)
            {
                s = StringResources.getString(160);
            } else
            {
                s = String.valueOf(badgeCount);
            }
            if(bitmap != null && s != null)
            {
                int k = getX() + getWidth() - bitmap.getWidth() - 20;
                g.drawImage(bitmap, k, i);
                // The text is centred in the badge. For example, a 30-pixel icon with 12-pixel
                // text starts the text 9 pixels in.
                g.drawString(s, k + (bitmap.getWidth() - g.getFont().stringWidth(s)) / 2, i + (bitmap.getHeight() - g.getFont().getHeight()) / 2);
            }
            // Restores the default font so later painting is not affected by the badge font.
            g.setFont(Resources.defaultFont);
		}
	}

	public final void setState(int i)
	{
		state = i;
	}
}
