/*
 * Item that paints only a frame-coloured linear gradient, inset 5 px left and 15 px right, 5 px
 * shorter and centred 2 px down.
 */
package unnamed;

final class FramedItem extends Item {

    FramedItem(CropBase listitemrow1) {
    }

    public final void paint(Graphics2 g) {
        int x = getX() + 5;
        int w = getWidth() - 20;
        int h = getHeight() - 5;
        int y = getY() + (getHeight() - h) / 2;
        g.fillLinearGradient(KeyUtil.frameStartColor, KeyUtil.frameEndColor, x, y, w, h, false);
    }
}
