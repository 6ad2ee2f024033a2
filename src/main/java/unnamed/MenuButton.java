/*
 * Button item painted as a filled rounded rectangle slightly larger than its bounds, with its text
 * drawn centred in bold.
 */
package unnamed;

final class MenuButton extends Item {

    MenuButton(ImageScaleScreen screen, String text) {
        super(text);
    }

    public final void paint(Graphics2 g) {
        g.setFont(Resources.fontBold);
        g.setColor(4282216);
        int x = getX() - 2;
        int w = getWidth() + 2 + 1;
        int y = getY() - 2;
        int h = getHeight() + 2;
        g.fillRect(x, y, w, h);
        g.fillRoundRect(x, y, w, h, 15, 15);
        g.drawRect(x, (y + h) - 6, w, 6);
        if (getText() != null) {
            g.setColor(16777215);
            // Centres the text in both directions; e.g. a width of 60 and a text width of 40 give
            // an offset of 10 from getX().
            g.drawString(getText(), getX() + (getWidth() - g.getFont().stringWidth(getText())) / 2, getY() + (getHeight() - g.getFont().getHeight()) / 2);
        }
    }
}
