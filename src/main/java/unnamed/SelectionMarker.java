/*
 * Draws a right-pointing triangle, 15 wide and 10 high, 8 pixels in from the bar's right edge and
 * vertically centred, but only while the owner panel reports itself dirty.
 */
package unnamed;

final class SelectionMarker extends TitleBar
{

    private final BorderPanel owner;

    SelectionMarker(BorderPanel owner)
    {
        this.owner = owner;
    }

    public final void paint(Graphics2 graphics)
    {
        if(BorderPanel.isDirty(this.owner))
        {
            int centerY = this.getY() + this.getHeight() / 2;
            int tipX = this.getX() + this.getWidth() - 8;
            int baseX = tipX - 15;
            int topY = centerY - 5;
            int bottomY = centerY + 5;

            graphics.setColor(13553358);
            graphics.fillTriangle(tipX, centerY, baseX, topY, baseX, bottomY);
            // These three lines trace the filled triangle's edges.
            graphics.drawLine(baseX, topY, baseX, bottomY);
            graphics.drawLine(tipX, centerY, baseX, bottomY);
            graphics.drawLine(tipX, centerY, baseX, topY);
        }
    }
}
