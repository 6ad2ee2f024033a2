package unnamed;

/**
 * Thin grey divider between the code field and the button of the activation and login screens:
 * a line across the middle of its height, 10 px in from either side.
 */
final class HintLabel extends Item {

    HintLabel(EditorHost owner, String text) {
        super(text);
        setPreferredHeight(6);
    }

    public void paint(Graphics2 g) {
        g.setColor(0xb0b0b0);
        int y = getY() + getHeight() / 2;
        g.drawLine(getX() + 10, y, getX() + getWidth() - 10, y);
    }
}
