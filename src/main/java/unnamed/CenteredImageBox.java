/*
 * A list panel that takes its background colour, size and icon from a ListEntry and paints the
 * icon inside a border, centred across the screen width. applyData must run before paint, since
 * paint draws nothing while no icon is set.
 */
package unnamed;

/**
 * UI box used to render a centered image inside a colored background region.
 * Data source: {@link ListEntry}
 */
public final class CenteredImageBox extends PanelBase {
    private StatusIcon image;

    /**
     * Loads visual parameters from a ListEntry.
     */
    @Override
    public final void applyData(ListEntry data, int index) {
        getStyle().setBackgroundColor(data.getColor());
        // Both sides get 10 extra pixels, so a size of 40 gives a 50 by 50 box.
        setWidth(data.getSize() + 10);
        setHeight(data.getSize() + 10);
        image = data.getIcon();
    }

    /**
     * Renders the centered image and its border frame.
     */
    @Override
    public final void paint(Graphics2 g) {
        if (g.getFont() != Icons.defaultFont) {
            g.setFont(Icons.defaultFont);
        }

        // The width comes from the screen, minus 2, not from the panel's own width.
        int panelWidth = AppConfig2.screenWidth - 2;

        if (image != null) {
            int iconWidth = image.getWidth();
            int iconHeight = image.getHeight();

            // For example a 236-pixel panel and a 40 by 30 icon in a 50-high box give drawX 98 and
            // drawY 12.
            int drawX = (panelWidth - iconWidth) / 2;
            int drawY = (getHeight() - iconHeight) / 2 + 2;

            // The frame reaches 4 pixels past the icon on the left and right and 2 above and
            // below.
            PanelBase.drawBorder(true,
                    g,
                    drawX - 4,
                    drawY - 2,
                    iconWidth + 8,
                    iconHeight + 4);

            g.setColor(0);
            // ItemPainter gets x 0 and the full panel width, with drawY setting the vertical
            // position.
            ItemPainter.paint(g, 0, drawY, panelWidth, image);
        }
    }
}
