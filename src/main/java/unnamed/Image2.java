package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The toolkit's image: wraps an lcdui Image (immutable when decoded, mutable when made with
 * create). Scaling, cropping and alpha changes return new images and keep per-pixel alpha.
 */
public class Image2 {
    private final Image image;

    protected Image2(Image image) {
        this.image = image;
    }

    public static Image2 fromImage(Image image) {
        return image == null ? null : new Image2(image);
    }

    /**
     * Loads a resource of the application jar, e.g. "/check-on.png".
     */
    public static Image2 fromResource(String path) throws IOException {
        return new Image2(Image.createImage(path));
    }

    public static Image2 fromStream(InputStream in) throws IOException {
        return new Image2(Image.createImage(in));
    }

    public static Image2 fromBytes(byte[] data, int offset, int length) {
        return new Image2(Image.createImage(data, offset, length));
    }

    /**
     * Builds an image from 0xAARRGGBB pixels, row by row.
     */
    public static Image2 fromRgb(int[] argb, int width, int height) {
        return new Image2(Image.createRGBImage(argb, width, height, true));
    }

    /**
     * A mutable image filled with one opaque colour (the alpha byte of argb is not kept: lcdui
     * mutable images are opaque).
     */
    public static Image2 create(int width, int height, int argb) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return new Image2(img);
    }

    public static Image2 crop(Image2 source, int x, int y, int width, int height) {
        return source.crop(x, y, width, height);
    }

    public final Image getImage() {
        return this.image;
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    /**
     * Drawing context of a mutable image; an immutable image throws IllegalStateException.
     */
    public final Graphics2 getGraphics() {
        return new Graphics2(this.image.getGraphics());
    }

    /**
     * All pixels as 0xAARRGGBB, row by row.
     */
    public final int[] getPixels() {
        int w = getWidth();
        int h = getHeight();
        int[] pixels = new int[w * h];
        this.image.getRGB(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /**
     * The part at x, y of width by height, cut down to the image's bounds.
     */
    public final Image2 crop(int x, int y, int width, int height) {
        if (x < 0) {
            width += x;
            x = 0;
        }
        if (y < 0) {
            height += y;
            y = 0;
        }
        width = Math.min(width, getWidth() - x);
        height = Math.min(height, getHeight() - y);
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        this.image.getRGB(pixels, 0, width, x, y, width, height);
        return fromRgb(pixels, width, height);
    }

    /**
     * Nearest-neighbour scaling to width by height; the same size returns this image.
     */
    public final Image2 scale(int width, int height) {
        int srcW = getWidth();
        int srcH = getHeight();
        if (width == srcW && height == srcH) {
            return this;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] src = getPixels();
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = (y * srcH / height) * srcW;
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[row + x * srcW / width];
            }
        }
        return fromRgb(dst, width, height);
    }

    public final Image2 scaled(int width, int height) {
        return scale(width, height);
    }

    /**
     * Shrinks the image, keeping its aspect ratio, until it fits maxWidth by maxHeight; an image
     * that already fits is returned as it is.
     */
    public final Image2 limitTo(int maxWidth, int maxHeight) {
        int w = getWidth();
        int h = getHeight();
        if (w <= maxWidth && h <= maxHeight) {
            return this;
        }
        // Example: 400x300 limited to 200x200 gives 200x150.
        if (w * maxHeight > h * maxWidth) {
            return scale(maxWidth, Math.max(1, h * maxWidth / w));
        }
        return scale(Math.max(1, w * maxHeight / h), maxHeight);
    }

    /**
     * A copy whose pixels carry the given opacity (0 transparent, 255 opaque; a negative byte
     * counts from 128 up), scaled by each pixel's own alpha.
     */
    public final Image2 withAlpha(byte alpha) {
        int a = alpha & 0xFF;
        int[] pixels = getPixels();
        for (int i = 0; i < pixels.length; i++) {
            int pa = (pixels[i] >>> 24) * a / 255;
            pixels[i] = (pa << 24) | (pixels[i] & 0xFFFFFF);
        }
        return fromRgb(pixels, getWidth(), getHeight());
    }
}
