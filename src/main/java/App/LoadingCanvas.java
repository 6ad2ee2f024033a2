/*
 * Draws a full-screen loading screen with a dark background, an optional logo centred in the upper
 * four-fifths, a caption and a progress bar below it. The constructor computes every layout
 * position once from the screen size. setProgress stores a step and asks for a repaint, and paint
 * then scales the bar width by that step out of ten.
 */
package App;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class LoadingCanvas extends GameCanvas {
    private int progress;
    private int canvasWidth;
    private int canvasHeight;
    private int barY;
    private int barHeight;
    private int centerX;
    private int textY;
    private Font font;
    private Image logoImage;
    private int logoY;

    public LoadingCanvas() {
        super(false);
        setFullScreenMode(true);
        this.canvasWidth = getWidth();
        this.canvasHeight = getHeight();
        // The bar height is the screen height divided by 50, rounded up. For a height of 320 this
        // gives 369 / 50 = 7, the bar top is 256 + 7 = 263, and the caption baseline is 263 - 14 =
        // 249.
        this.barHeight = (this.canvasHeight + 49) / 50;
        this.barY = (this.canvasHeight << 2) / 5 + this.barHeight;
        this.font = Font.getFont(64, 1, 8);
        this.centerX = this.canvasWidth / 2;
        this.textY = this.barY - (this.barHeight << 1);
        try {
            this.logoImage = Image.createImage("/logo_loading.png");
            // Centres the logo vertically in the top four-fifths. With a height of 320 and a
            // 100-pixel logo: (256 - 100) / 2 = 78.
            this.logoY = (((this.canvasHeight << 2) / 5) - this.logoImage.getHeight()) / 2;
        } catch (Exception e) {
            // If the image fails to load, paint skips the logo and still draws the caption and
            // bar.
            this.logoImage = null;
        }
        this.progress = 0;
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0x393939);
        graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        if (this.logoImage != null) {
            // Anchor 17 is HCENTER | TOP, so centerX is the logo's horizontal middle.
            graphics.drawImage(this.logoImage, this.centerX, this.logoY, 17);
        }
        graphics.setColor(0xFFFFFF);
        graphics.setFont(this.font);
        graphics.drawString("Đang tải...", this.centerX, this.textY, 33);
        graphics.setColor(0xA6E1);
        // Progress counts tenths of the width. Step 5 on a 240-pixel screen fills 120 pixels, and
        // steps above 10 draw past the right edge.
        graphics.fillRect(0, this.barY, (this.canvasWidth * this.progress) / 10, this.barHeight);
    }

    public final void setProgress(int step) {
        this.progress = step;
        repaint();
    }
}
