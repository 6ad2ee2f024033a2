/*
 * Title bar that, before normal painting, fills a white rectangle 10 pixels larger than its value
 * bitmap, centred in its bounds; the fill is skipped when there is no value or the value equals
 * icon "8".
 */
package unnamed;

final class ValueLabel extends TitleBar {
    ValueLabel(MediaScreen screen) {
    }

    @Override
    public final void paint(Graphics2 g) {
        if (getValue() != null && !getValue().equals(Icons.getIcon("8"))) {
            int iconWidth = getValue().getWidth() + 10;
            int iconHeight = getValue().getHeight() + 10;
            g.setColor(16777215);
            g.fillRect(getX() + ((getWidth() - iconWidth) / 2), getY() + ((getHeight() - iconHeight) / 2), iconWidth, iconHeight);
        }
        super.paint(g);
    }
}
