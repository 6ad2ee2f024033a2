/*
 * Paints a white box 10 px wider and taller than the icon, centred in the item's bounds, and then
 * does the normal item painting. The box is skipped when there is no icon or the icon equals
 * Resources.loadIcon("8"). The constructor ignores its argument.
 */
package unnamed;

final class CenteredIconItem extends Item {

    CenteredIconItem(ImageScaleScreen imageSource) {
    }

    public final void paint(Graphics2 g) {

        if (this.getIcon() != null && !this.getIcon().equals(Resources.loadIcon("8"))) {
            // Example: a 40×30 icon in a 100×60 item gives a 50×40 box, 25 px in from the left and
            // 10 px down.
            int l = this.getIcon().getWidth() + 10;
            int p = this.getIcon().getHeight() + 10;

            // fill pane with white
            g.setColor(0xffffff);
            g.fillRect(
                    getX() + (getWidth() - l) / 2,
                    getY() + (getHeight() - p) / 2,
                    l,
                    p);
        }
        super.paint(g);
    }
}
