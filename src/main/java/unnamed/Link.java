package unnamed;

/**
 * A text link of a page (AboutPage): a button showing its text, underlined when asked, whose click
 * tells its listener with the link's id as the event's command.
 */
final class Link extends ActionButton {
    private boolean underlined;

    /**
     * value is a second text that the about page leaves null; it is not shown.
     */
    Link(String text, String value, int id, boolean focusable) {
        super(new MenuEntry(text, id));
        setFocusable(focusable);
    }

    public final void setUnderlined(boolean underlined) {
        this.underlined = underlined;
        repaint();
    }

    /**
     * The underline runs under the text, one pixel below the font's height.
     */
    public final void paint(Graphics2 g) {
        super.paint(g);
        if (this.underlined && getText() != null && getText().length() > 0) {
            Style s = getCurrentStyle();
            TextHandle font = s.getFont();
            int width = Math.min(font.width(getText()), getWidth() - s.getMargin(1) - s.getMargin(3));
            int x = getX() + s.getMargin(1);
            if (s.getAlignment() == 4) {
                x += (getWidth() - s.getMargin(1) - s.getMargin(3) - width) / 2;
            } else if (s.getAlignment() == 3) {
                x = getX() + getWidth() - s.getMargin(3) - width;
            }
            int y = getY() + s.getMargin(0) + (getHeight() - s.getMargin(0) - s.getMargin(2) + font.getHeight()) / 2;
            g.setColor(s.getTextColor());
            g.drawLine(x, y, x + width, y);
        }
    }
}
