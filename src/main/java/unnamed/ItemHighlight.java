/*
 * Paints a title bar's text inside a filled rounded box in the accent colour; nothing is drawn
 * when the text is null or empty.
 */
package unnamed;

final class ItemHighlight extends TitleBar
{

    private final BorderPanel owner;

    ItemHighlight(BorderPanel owner)
    {
        this.owner = owner;
    }

    public final void paint(Graphics2 graphics)
    {
        // The clip is widened 20 pixels to the right so the box may reach past the bar.
        graphics.setClip(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth() + 20, graphics.getClipHeight());
        graphics.setColor(28027818);
        graphics.setColor(Navigable.accentColor);
        int x = this.getX() + 5;
        if(this.getText() != null && !this.getText().equals(""))
        {
            int arcWidth = 15;
            int arcHeight = 15;
            // The box is never narrower than "09", so a one-character text still gets a
            // two-digit-wide box.
            int boxWidth = Math.max(graphics.getFont().stringWidth("09"), graphics.getFont().stringWidth(this.getText()));
            // The box height is the owner's last index value and the box is centred: a 30-high bar
            // with value 20 puts it 5 below the top.
            int boxY = this.getY() + (this.getHeight() - BorderPanel.getLastIndex(this.owner)) / 2;
            int boxHeight = BorderPanel.getLastIndex(this.owner);

            graphics.fillRoundRect(x, boxY, boxWidth, boxHeight, arcWidth, arcHeight);
            graphics.drawString(this.getText(), x + 4, this.getY() + (this.getHeight() - BorderPanel.getLastIndex(this.owner)) / 2);
        }
    }
}
