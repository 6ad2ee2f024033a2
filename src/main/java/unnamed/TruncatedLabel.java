/*
 * Draws the title text 10 pixels in, in the owner's text colour, and cuts it with "..." when it is
 * wider than the bar.
 */
package unnamed;

final class TruncatedLabel extends TitleBar
{

    private final BorderPanel owner;

    TruncatedLabel(BorderPanel owner)
    {
        this.owner = owner;
    }

    public final void paint(Graphics2 graphics)
    {
        String text = this.getText();
        int textWidth;
        if((textWidth = graphics.getFont().stringWidth(text)) > this.getWidth())
        {
            int overflow = textWidth - this.getWidth();
            // The cut is estimated from the width of "W": 30 pixels over with a 10-pixel W drops 3
            // characters, then 3 more to make room for the dots.
            int dropCount = overflow / graphics.getFont().stringWidth("W");
            int keepLength = this.getText().length() - dropCount;
            text = text.substring(0, Math.max(0, keepLength - 3)) + "...";
        }

        int x = this.getX() + 10;

        graphics.setColor(0);
        graphics.setColor(BorderPanel.getOwner(this.owner).textColor);

        // The text's y is centred using the owner's last index value as the height.
        graphics.drawString(text, x, this.getY() + (this.getHeight() - BorderPanel.getLastIndex(this.owner)) / 2);
    }
}
