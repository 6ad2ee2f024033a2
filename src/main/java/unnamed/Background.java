package unnamed;

/**
 * Background painter of a Style: fills the component's area with one colour, in a rectangle with
 * rounded corners of the given arc (an arc of 0 or 1 is a plain rectangle).
 */
public final class Background {
    private final int arc;
    private final int color;

    private Background(int arc, int color) {
        this.arc = arc;
        this.color = color;
    }

    public static Background create(int arc, int color) {
        return new Background(arc, color);
    }

    public final void paint(Graphics2 g, int x, int y, int width, int height) {
        g.setColor(this.color);
        if (this.arc > 1) {
            g.fillRoundRect(x, y, width, height, this.arc, this.arc);
        } else {
            g.fillRect(x, y, width, height);
        }
    }
}
