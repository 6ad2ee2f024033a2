package unnamed;

/**
 * Menu row label with a count badge (ListScreen2's rows): the label's icon and text, and, while
 * the count is above 0, the count on the badge icon "46" near the right edge; counts above 5
 * show string 160 instead of the number. setCount(-1) shows no badge.
 */
public final class CountBadge extends Item {
    private int count = -1;

    public CountBadge() {
        super("");
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
        repaint();
    }

    public void paint(Graphics2 g) {
        super.paint(g);
        Image2 badge = this.count > 0 ? Resources.getImage("46") : null;
        if (badge == null) {
            return;
        }
        String text = this.count > 5 ? StringResources.get(160) : String.valueOf(this.count);
        TextHandle font = Resources.smallFont;
        int x = getX() + getWidth() - badge.getWidth() - 20;
        int y = getY() + (getHeight() - badge.getHeight()) / 2;
        g.drawImage(badge, x, y);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(text, x + (badge.getWidth() - font.width(text)) / 2, y + (badge.getHeight() - font.getHeight()) / 2);
    }
}
