package unnamed;

/**
 * Non-focusable section header with no margin or padding. The name is shown after two leading
 * spaces.
 */
final class TitleBar extends Item{
    public TitleBar(CategoryItem owner, String name) {
        super("  " + name);
        setStyle(ListView.headerStyle);
        getStyle().setMargin(0);
        getStyle().setPadding(0, 0, 0, 0);
        setFocusable(false);

        setStyle(getStyle());
    } // end public TitleBar(CategoryItem owner, String name);

    /**
     * Fills the full display width, not just the item. The label is drawn at x = 5 and centred
     * vertically: height 20 with a 14-pixel font draws at getY() + 3.
     */
    public final void paint(Graphics2 graphics) {
        graphics.setColor(0x00EAEAEA);
        graphics.fillRect(0, getY(), 
                AppData.displayWidth, getHeight());
        graphics.setFont(Resources.mainFont);
       
        graphics.setColor(0x00808080);

        if (this.label != null) {
            graphics.drawString(this.label, 5, getY()
                    + ((getHeight() - graphics.getFont().getHeight()) / 2));
        } // end if (this.label != null);
    } // end public final void paint(Graphics2 graphics);
} // end final class TitleBar extends Item;
