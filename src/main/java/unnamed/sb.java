package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

/**
 * The MIDP render surface: RenderSurface on the display's canvas (GameController), made by
 * KeyUtil.setFormClass from the class the MIDlet looks up by this name. It paints into the
 * canvas's off-screen buffer, flushes painted regions to the screen and passes the canvas's
 * input on. Native objects are lcdui Graphics, Image and Font (a null font is the default font).
 */
public final class sb extends RenderSurface implements CommandListener {
    private final GameController canvas;
    private TextBox editor;
    private Component edited;
    private Command okCommand;

    public sb() {
        this.canvas = AppContext.getInstance().getCanvas();
        this.canvas.setPort(this);
        setGraphics(new Graphics2(this.canvas.getBuffer()));
    }

    private static Graphics gfx(Object g) {
        return (Graphics) g;
    }

    private static Font font(Object f) {
        return f == null ? Font.getDefaultFont() : (Font) f;
    }

    private static Image img(Object i) {
        return (Image) i;
    }

    // ---- screen ----

    public final int getWidth() {
        return this.canvas.getWidth();
    }

    public final int getHeight() {
        return this.canvas.getHeight();
    }

    public final void repaintRegion(int x, int y, int width, int height) {
        if (width > 0 && height > 0) {
            this.canvas.flushGraphics(x, y, width, height);
        }
    }

    public final boolean isDoubleBuffered() {
        return true;
    }

    public final Displayable getDisplayable() {
        return this.canvas;
    }

    /**
     * Shows a Displayable (such as a native editor) in place of the canvas.
     */
    public final void setTarget(Object target) {
        MidletHolder.display().setCurrent((Displayable) target);
    }

    public final int getNumColors() {
        return MidletHolder.display().numColors();
    }

    public final int supportsAlpha() {
        return MidletHolder.display().numAlphaLevels();
    }

    public final int toNativeColor(int color) {
        return color & 0xFFFFFF;
    }

    /**
     * Key codes of soft key number index (0 left, 1 right); MIDP gives no pixels of the screen.
     */
    public final int[] getPixelRow(int index) {
        return new int[] {index == 0 ? AppContext.SOFT_LEFT : AppContext.SOFT_RIGHT};
    }

    // ---- input ----

    public final void onKeyPressed(int keyCode) {
        keyPressed(keyCode);
    }

    public final void onKeyReleased(int keyCode) {
        keyReleased(keyCode);
    }

    /**
     * Native text editing of a component: a phone text box with maxSize characters and the
     * lcdui constraints; OK gives the text to the component (an InputField).
     */
    public final void drawItem(Component component, int maxSize, int constraints, String text) {
        this.edited = component;
        this.editor = new TextBox("", text, maxSize, constraints);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.editor.addCommand(this.okCommand);
        this.editor.addCommand(new Command("Cancel", Command.CANCEL, 2));
        this.editor.setCommandListener(this);
        setTarget(this.editor);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand && this.edited instanceof InputField) {
            final InputField field = (InputField) this.edited;
            final String text = this.editor.getString();
            AppContext.getInstance().post(new Runnable() {
                public void run() {
                    field.setText(text);
                }
            });
        }
        this.editor = null;
        this.edited = null;
        setTarget(this.canvas);
    }

    // ---- images ----

    public final Object createBuffer(int width, int height, int fillColor) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(fillColor & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }

    public final Object createBuffer() {
        return Image.createImage(getWidth(), getHeight());
    }

    public final Object createMask(int width, int height, int color) {
        return createBuffer(width, height, color);
    }

    public final Object createImage(int[] pixels, int width, int height) {
        return Image.createRGBImage(pixels, width, height, true);
    }

    public final Object loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    public final Object loadImage(InputStream in) {
        try {
            return Image.createImage(in);
        } catch (IOException e) {
            return null;
        }
    }

    public final Object decodeImage(byte[] data, int offset, int length) {
        return Image.createImage(data, offset, length);
    }

    public final int imageWidth(Object image) {
        return img(image).getWidth();
    }

    public final int imageHeight(Object image) {
        return img(image).getHeight();
    }

    public final Object scaleImage(Object image, int width, int height) {
        Image2 scaled = Image2.fromImage(img(image)).scale(width, height);
        return scaled == null ? null : scaled.getImage();
    }

    public final Object createGraphics(Object image) {
        return img(image).getGraphics();
    }

    /**
     * Draws the source image onto the top-left of the target image.
     */
    public final void copyImage(Object source, Object target) {
        img(target).getGraphics().drawImage(img(source), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // ---- drawing ----

    public final int getColor(Object g) {
        return gfx(g).getColor();
    }

    public final void setColor(Object g, int color) {
        gfx(g).setColor(color & 0xFFFFFF);
    }

    private int strokeStyle = Graphics.SOLID;

    public final void setStrokeStyle(int style) {
        this.strokeStyle = style;
        getBufferGraphics().setStrokeStyle(style);
    }

    public final int getStrokeStyle() {
        return this.strokeStyle;
    }

    private Graphics getBufferGraphics() {
        return this.canvas.getBuffer();
    }

    public final void fillRect(Object g, int x, int y, int width, int height) {
        gfx(g).fillRect(x, y, width, height);
    }

    public final void drawRect(Object g, int x, int y, int width, int height) {
        gfx(g).drawRect(x, y, width, height);
    }

    public final void drawLine(Object g, int x1, int y1, int x2, int y2) {
        gfx(g).drawLine(x1, y1, x2, y2);
    }

    private static final int ARC = 10;

    public final void fillRoundRect(Object g, int x, int y, int width, int height) {
        gfx(g).fillRoundRect(x, y, width, height, ARC, ARC);
    }

    public final void drawRoundRect(Object g, int x, int y, int width, int height) {
        gfx(g).drawRoundRect(x, y, width, height, ARC, ARC);
    }

    public final void fillArc(Object g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        gfx(g).fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void fillTriangleArc(Object g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        gfx(g).fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void drawArc(Object g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        gfx(g).drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void drawImage(Object g, Object image, int x, int y) {
        gfx(g).drawImage(img(image), x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawString(Object g, String text, int x, int y) {
        gfx(g).drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Outline of the polygon whose count points are stored as x, y pairs in data from offset,
     * moved by x, y, in the colour.
     */
    public final void drawPolygon(Object g, int[] data, int offset, int count, int x, int y, int color) {
        Graphics graphics = gfx(g);
        graphics.setColor(color & 0xFFFFFF);
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            graphics.drawLine(x + data[offset + 2 * i], y + data[offset + 2 * i + 1],
                    x + data[offset + 2 * j], y + data[offset + 2 * j + 1]);
        }
    }

    /**
     * Draws width by height ARGB pixels from data (offset, rows stride apart) at x, y.
     */
    public final void fillPolygon(Object g, int[] data, int offset, int stride, int x, int y, int width, int height, boolean alpha) {
        gfx(g).drawRGB(data, offset, stride, x, y, width, height, alpha);
    }

    // ---- fonts ----

    public final int getFontHeight() {
        return Font.getDefaultFont().getHeight();
    }

    /**
     * Width of the font's widest letter.
     */
    public final int getTextWidth(Object f) {
        return font(f).charWidth('W');
    }

    public final int getTextHeight(Object f) {
        return font(f).getHeight();
    }

    public final int getAscent(Object f) {
        return font(f).getBaselinePosition();
    }

    public final int getDescent(Object f) {
        return font(f).getHeight() - font(f).getBaselinePosition();
    }

    public final int getCharsWidth(Object f, char[] chars, int offset, int length) {
        return font(f).charsWidth(chars, offset, length);
    }

    public final int getStringWidth(Object f, String text) {
        return font(f).stringWidth(text);
    }

    public final int getCharWidth(Object f, char ch) {
        return font(f).charWidth(ch);
    }

    public final int getFontSize(Object f) {
        return font(f).getSize();
    }

    /**
     * The MIDlet's Display.
     */
    private static final class MidletHolder {
        static Display display() {
            return Display.getDisplay(AppContext.getInstance().getMidlet());
        }
    }
}
