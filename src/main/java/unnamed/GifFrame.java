/*
 * Holds one decoded frame image and its delay in milliseconds.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class GifFrame {

    public Image image;
    public int delay;

    public GifFrame(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
