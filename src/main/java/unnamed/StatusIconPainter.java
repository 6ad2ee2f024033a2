/*
 * Item painter that draws a MediaScreen's play icon when the screen's state is -100 and its pause
 * icon when it is -101, centred horizontally in the item and inside the screen's icon-size area.
 * Other states draw nothing, as does an item with no wrapped item.
 */
package unnamed;

/**
 * Paints the state icon centered in the item bounds.
 * Only renders for states -100 and -101.
 */
final class StatusIconPainter extends ItemBase {
    private final MediaScreen owner;

    StatusIconPainter(MediaScreen screen) {
        owner = screen;
    }

    /**
     * Draws the state icon centered within the item.
     */
    @Override
    public final void paint(Graphics2 g) {
        if (getItem() != null) {
            // xPos centres the icon-size area in the item: item width 100 and icon-size width 40
            // give getX() + 30, and a 20-wide bitmap then sits 10 pixels further right.
            int xPos = getX() + (getItem().getWidth() - owner.iconSize.getWidth()) / 2;
            int yPos = getY();
            Bitmap bitmap = null;

            if (owner.state == -100) {
                bitmap = owner.playIcon;
            } else if (owner.state == -101) {
                bitmap = owner.pauseIcon;
            }

            if (bitmap != null) {
                g.drawImage(
                        bitmap,
                        xPos + (owner.iconSize.getWidth() - bitmap.getWidth()) / 2,
                        yPos + (owner.iconSize.getHeight() - bitmap.getHeight()) / 2
                );
            }
        }
    }
}
