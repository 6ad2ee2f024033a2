package unnamed;

/**
 * A title-bar row that draws a count badge near its right edge, and also the panel's selection
 * image.
 */
final class BadgeItem extends TitleBar
{

	private int badgeCount;
	private int state;
	private final ActionPanel panel;


	private BadgeItem(ActionPanel f1, byte byte0)
	{
		panel = f1;
		badgeCount = 0;
		state = -1;
	}

	public final void setBadgeCount(int i)
	{
		badgeCount = i;
	}

	public final void paint(Graphics2 g)
	{
		super.paint(g);
		if(badgeCount > 0)
		{
			Bitmap bitmap = Icons.getIcon("46");
			int i = getY() + (getHeight() - bitmap.getHeight()) / 2;
			g.setFont(Icons.badgeFont);
			String s;
            // A state equal to the panel's tertiary command shows "N". Counts above 5 show a fixed
            // string resource. Any other count shows its number.
            if(state == panel.tertiaryCommand)
            {
                s = "N";
            } else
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
            g.setFont(Icons.defaultFont);
		}
		if(panel.selection != null)
		{
			g.drawImage(panel.selection, (getX() + getWidth()) - panel.selection.getWidth() - 5, getY() + (getHeight() - panel.selection.getHeight()) / 2);
		}
	}

	public final void setState(int i)
	{
		state = i;
	}

	BadgeItem(ActionPanel f1)
	{
		this(f1, (byte)0);
	}
}
