/*
 * Title bar painted as a button: a frame and rounded outline 2 pixels outside its bounds in one
 * colour, a solid 6-pixel strip along the bottom, and its text in white, centred both ways, in the
 * small font.
 */
package unnamed;

final class ButtonRenderer extends TitleBar {
    ButtonRenderer(MediaScreen screen, String text) {
        super(text);
    }

    @Override
    public final void paint(Graphics2 g) {
        g.setFont(Icons.smallFont);

        g.setColor(4282216);

        int borderX = getX() - 2;
        int borderY = getY() - 2;
        int borderWidth = getWidth() + 2 + 1;
        int borderHeight = getHeight() + 2;
        g.drawRect(borderX, borderY, borderWidth, borderHeight);
        g.drawRoundRect(borderX, borderY, borderWidth, borderHeight, 15, 15);
        g.fillRect(borderX, borderY + borderHeight - 6, borderWidth, 6);

        if (getText() != null) {
            g.setColor(16777215);
            // Centring measures with the current font, set to the small font at the top, so the
            // measured width matches the drawn text.
            int textX = getX() + ((getWidth() - g.getFont().stringWidth(getText())) / 2);
            int textY = getY() + ((getHeight() - g.getFont().getHeight()) / 2);
            g.drawString(getText(), textX, textY);
        }
    }
}
