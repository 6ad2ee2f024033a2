package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing context of the toolkit: wraps an lcdui Graphics (of the canvas or of a mutable image)
 * and draws in 0xRRGGBB colours with TextHandle fonts. Strings are drawn with their top-left
 * corner at the given point.
 */
public final class Graphics2 {
    private final Graphics g;
    private TextHandle font;
    private int color;

    public Graphics2(Graphics g) {
        this.g = g;
        this.color = g.getColor();
    }

    /**
     * The wrapped lcdui Graphics (the native context RenderSurface's drawing calls take).
     */
    public final Graphics getGraphics() {
        return this.g;
    }

    public final void setColor(int rgb) {
        this.color = rgb & 0xFFFFFF;
        this.g.setColor(this.color);
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * A null font selects the platform's default font.
     */
    public final void setFont(TextHandle font) {
        this.font = font;
        this.g.setFont(TextEngine.toFont(font));
    }

    /**
     * The last font set, or the empty handle (the default font) when none was set.
     */
    public final TextHandle getFont() {
        return this.font != null ? this.font : TextHandle.empty();
    }

    public final void drawString(String text, int x, int y) {
        if (text != null) {
            this.g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.g.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        this.g.drawRect(x, y, w, h);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.g.fillRect(x, y, w, h);
    }

    /**
     * Fills with the current colour at the given opacity (0 transparent, 255 opaque; a negative
     * byte counts from 128 up). Below 255 the fill is blended through a translucent RGB strip.
     */
    public final void fillRect(int x, int y, int w, int h, byte alpha) {
        int a = alpha & 0xFF;
        if (a == 0 || w <= 0 || h <= 0) {
            return;
        }
        if (a == 255) {
            this.g.fillRect(x, y, w, h);
            return;
        }
        int[] row = new int[w];
        int argb = (a << 24) | this.color;
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int j = 0; j < h; j++) {
            this.g.drawRGB(row, 0, w, x, y + j, w, 1, true);
        }
    }

    public final void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        this.g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        this.g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public final void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        this.g.drawArc(x, y, w, h, startAngle, arcAngle);
    }

    public final void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        this.g.fillArc(x, y, w, h, startAngle, arcAngle);
    }

    public final void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        this.g.drawLine(x1, y1, x2, y2);
        this.g.drawLine(x2, y2, x3, y3);
        this.g.drawLine(x3, y3, x1, y1);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        this.g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Fills the rectangle with a linear gradient from startColor to endColor: left to right when
     * horizontal, else top to bottom.
     */
    public final void fillLinearGradient(int startColor, int endColor, int x, int y, int w, int h, boolean horizontal) {
        int steps = horizontal ? w : h;
        int last = Math.max(1, steps - 1);
        int r1 = startColor >> 16 & 0xFF;
        int g1 = startColor >> 8 & 0xFF;
        int b1 = startColor & 0xFF;
        int r2 = endColor >> 16 & 0xFF;
        int g2 = endColor >> 8 & 0xFF;
        int b2 = endColor & 0xFF;
        for (int i = 0; i < steps; i++) {
            setColor((r1 + (r2 - r1) * i / last) << 16 | (g1 + (g2 - g1) * i / last) << 8 | (b1 + (b2 - b1) * i / last));
            if (horizontal) {
                this.g.drawLine(x + i, y, x + i, y + h - 1);
            } else {
                this.g.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
    }

    public final void drawChar(char ch, int x, int y) {
        this.g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the image with its top-left corner at x, y; a null image draws nothing.
     */
    public final void drawImage(Image2 image, int x, int y) {
        if (image != null) {
            this.g.drawImage(image.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the image scaled to w by h.
     */
    public final void drawImage(Image2 image, int x, int y, int w, int h) {
        if (image != null) {
            if (image.getWidth() == w && image.getHeight() == h) {
                drawImage(image, x, y);
            } else {
                drawImage(image.scale(w, h), x, y);
            }
        }
    }

    public final void drawRGB(int[] argb, int offset, int scanLength, int x, int y, int w, int h, boolean alpha) {
        this.g.drawRGB(argb, offset, scanLength, x, y, w, h, alpha);
    }

    public final void setClip(int x, int y, int w, int h) {
        this.g.setClip(x, y, w, h);
    }

    /**
     * Intersects the current clip with the rectangle.
     */
    public final void clipRect(int x, int y, int w, int h) {
        this.g.clipRect(x, y, w, h);
    }

    public final int getClipX() {
        return this.g.getClipX();
    }

    public final int getClipY() {
        return this.g.getClipY();
    }

    public final int getClipWidth() {
        return this.g.getClipWidth();
    }

    public final int getClipHeight() {
        return this.g.getClipHeight();
    }

    public final void translate(int x, int y) {
        this.g.translate(x, y);
    }

    public final int getTranslateX() {
        return this.g.getTranslateX();
    }

    public final int getTranslateY() {
        return this.g.getTranslateY();
    }

    /**
     * Hash of a cache key string; equal strings give equal hashes.
     */
    public static int hashOf(String key) {
        return key == null ? 0 : key.hashCode();
    }
}
