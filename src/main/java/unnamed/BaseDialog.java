/*
 * Base for dialogs that track their own visible and focused flags and a title item, and carry
 * static drawing helpers for subclasses. The helpers paint resource icons, rounded frames, label
 * boxes, tooltips and outlined triangles in two fixed color pairs, one for the selected look and
 * one for the unselected look. drawArrow, drawCheck, drawBox, drawText and drawSymbol only forward
 * their arguments to another helper.
 */
package unnamed;

public abstract class BaseDialog extends CropBase {
    private boolean visible = false;
    private boolean focused = false;
    protected Item title = new Item("");

    public void onAttach(ListView listView) {
    }

    public abstract void onResult(Message message, int code);

    /**
     * The title is put at (5,5) and then given empty bounds (0,0,0,0) until a subclass sizes it.
     */
    public BaseDialog() {
        this.title.setX(5);
        this.title.setY(5);
        this.title.getRect().setBounds(0,0,0,0);
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Draws resource image 140 through drawImage. A null Graphics2 draws nothing.
     */
    public static void drawLeftIcon(Graphics2 g, int x, int y, boolean active) {
        if (g != null) {
            drawImage(g, Resources.getImage("140"), x, y, active);
        }

    }

    public static void drawRightIcon(Graphics2 g, int x, int y, boolean active) {
        if (g != null) {
            drawImage(g, Resources.getImage("141"), x, y, active);
        }

    }

    /**
     * Works like the icon helpers but takes the image from the caller. A null graphics or a null
     * image draws nothing.
     */
    static void drawIconIfPresent(Graphics2 g, Image2 image, int x, int y, boolean active) {
        if (g != null && image != null) {
            drawImage(g, image, x, y, active);
        }

    }

    /**
     * The image's right edge lands on x, and it is centred vertically around y. When inactive, it
     * is raised by the small font's height plus 1. When active, it is moved 5 pixels right and
     * raised by only 1. Example with a 20x10 image at x=100, y=50 and a small font 12 high:
     * inactive draws at (80, 32), active at (85, 44).
     */
    private static void drawImage(Graphics2 g, Image2 image, int x, int y, boolean active) {
        if (image != null) {
            if (!active) {
                g.drawImage(image, x - image.getWidth(), y - image.getHeight() / 2 - Resources.smallFont.getHeight() - 1);
            } else {
                x += 5;
                g.drawImage(image, x - image.getWidth(), y - image.getHeight() / 2 - 1);
            }

        }
    }

    /**
     * Selected frames fill from x and unselected ones from x + 1, so an unselected frame sits one
     * pixel further right. The fill starts one row below the outline and is one row shorter, which
     * keeps the outline's top edge visible.
     */
    public static void drawFrame(boolean selected, Graphics2 g, int x, int y, int width, int height) {
        if (selected) {
            g.setColor(13755889);
            g.fillRoundRect(x, y + 1, width + 1, height - 1, 15, 15);
            g.setColor(10471133);
            g.drawRoundRect(x, y, width, height, 15, 15);
        } else {
            g.setColor(15855284);
            g.fillRoundRect(x + 1, y + 1, width + 1, height - 1, 15, 15);
            g.setColor(10195779);
            g.drawRoundRect(x + 1, y, width, height, 15, 15);
        }
    }

    /**
     * The box is textWidth plus 12 wide. On the left side it ends 6 pixels before screenW;
     * otherwise it starts h + 6 past screenW. A negative start is clamped: to 0 on the left, to
     * checkY on the right. Example: a text 40 wide with screenW 30 on the left gives 30 - 52 - 6 =
     * -28, which becomes 0.
     */
    public static void drawTooltip(Graphics2 g, boolean isLeft, String text, int y, int h, int screenW, int checkY, int textH, int checkH) {
        if (text != null && (text == null || !text.equals(""))) {
            int textWidth = g.getFont().stringWidth(text);
            textWidth += 12;
            int sx;
            if (isLeft) {
                sx = screenW - textWidth - 6;
            } else {
                sx = screenW + h + 6;
            }

            if (sx < 0) {
                if (isLeft) {
                    sx = 0;
                } else {
                    sx = checkY;
                }
            }

            // The box's top edge is y + textH - checkH, and its height is checkH.
            drawLabelBox(g, text, sx, y + textH - checkH, textWidth, checkH);
        }
    }

    public static void drawLabelBox(Graphics2 g, String label, int x, int y, int w, int h) {
        g.setColor(14079702);
        g.fillRoundRect(x, y, w, h, 15, 15);
        g.setColor(9803157);
        // The shift binds looser than the minus, so the text is offset by half the spare width.
        // Example: w=60 and a label 40 wide gives x + 10.
        g.drawString(label, x + (w - g.getFont().stringWidth(label) >> 1), y);
    }

    /**
     * Same as drawLabelBox, but it centres with the caller's textWidth instead of measuring the
     * label.
     */
    public static void drawButtonText(Graphics2 g, String label, int x, int y, int width, int textWidth, int height) {
        g.setColor(14079702);
        g.fillRoundRect(x, y, width, height, 15, 15);
        g.setColor(9803157);
        g.drawString(label, x + (width - textWidth >> 1), y);
    }

    /**
     * Style 3 uses the selected color pair from drawFrame, and any other style uses the unselected
     * pair. The triangle is drawn in the fill color, then the edges x2-x3 and x1-x3 are redrawn in
     * the border color, so the x1-x2 edge keeps the fill color.
     */
    public static void drawTriangleFrame(int style, int x1, int y1, int x2, int y2, int x3, int y3, Graphics2 g) {
        int fill = 0;
        int border = 0;
        if (style == 3) {
            fill = 13755889;
            border = 10471133;
            g.setColor(fill);
            g.drawTriangle(x1, y1, x2, y2, x3, y3);
            g.setColor(border);
            g.drawLine(x2, y2, x3, y3);
            g.drawLine(x1, y1, x3, y3);
        } else {
            fill = 15855284;
            border = 10195779;
            g.setColor(fill);
            g.drawTriangle(x1, y1, x2, y2, x3, y3);
            g.setColor(border);
            g.drawLine(x2, y2, x3, y3);
            g.drawLine(x1, y1, x3, y3);
        }

    }

    public static void drawArrow(Graphics2 g, int x, int y, boolean active) {
        drawLeftIcon(g, x, y, active);
    }

    public static void drawCheck(Graphics2 g, int x, int y, boolean active) {
        drawRightIcon(g, x, y, active);
    }

    public static void drawBox(boolean selected, Graphics2 g, int x, int y, int width, int height) {
        drawFrame(selected, g, x, y, width, height);
    }

    public static void drawText(Graphics2 g, String label, int x, int y, int w, int h) {
        drawLabelBox(g, label, x, y, w, h);
    }

    public static void drawSymbol(int style, int x1, int y1, int x2, int y2, int x3, int y3, Graphics2 g) {
        drawTriangleFrame(style, x1, y1, x2, y2, x3, y3, g);
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
