package unnamed;

/**
 * Outline of a component: a plain line of some thickness, or a rounded rectangle. A component
 * with a rounded border also fills its background inside the rounded shape.
 */
public class Border {
    private final int color;
    private final int thickness;
    private final int arcWidth;
    private final int arcHeight;

    /**
     * A line border of the given colour and thickness.
     */
    public Border(int color, int thickness) {
        this(color, thickness, 0, 0);
    }

    private Border(int color, int thickness, int arcWidth, int arcHeight) {
        this.color = color;
        this.thickness = thickness;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    /**
     * A one-pixel rounded border.
     */
    public static Border rounded(int arcWidth, int arcHeight, int color) {
        return new Border(color, 1, arcWidth, arcHeight);
    }

    public final boolean isRounded() {
        return this.arcWidth > 0 || this.arcHeight > 0;
    }

    public final int getThickness() {
        return this.thickness;
    }

    /**
     * Fills x, y, width by height in the given colour in this border's shape.
     */
    final void fill(Graphics2 g, int x, int y, int width, int height, int fillColor) {
        g.setColor(fillColor);
        if (isRounded()) {
            g.fillRoundRect(x, y, width, height, this.arcWidth, this.arcHeight);
        } else {
            g.fillRect(x, y, width, height);
        }
    }

    /**
     * Draws the outline just inside x, y, width by height.
     */
    public void paint(Graphics2 g, int x, int y, int width, int height) {
        g.setColor(this.color);
        for (int i = 0; i < this.thickness; i++) {
            if (isRounded()) {
                g.drawRoundRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i, this.arcWidth, this.arcHeight);
            } else {
                g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
            }
        }
    }
}
