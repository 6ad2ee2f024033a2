/*
 * Loads an image file off the caller's flow: the path is opened through FileUtil, decoded, scaled
 * to 65 by 65, closed, and the result is passed to the callback.
 */
package unnamed;

import java.io.InputStream;

final class ImageLoadTask implements Runnable {

    private final ImageCallback listener;
    private final String path;

    ImageLoadTask(ImageCallback listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    public final void run() {
        InputStream stream;

        // A path that cannot be opened reports nothing. A failure while decoding reports null.
        if ((stream = FileUtil.openStream(path)) != null) {
            Bitmap bitmap = null;

            try {
                int width = 65;
                int height = 65;
                bitmap = Bitmap.decode(stream);
                bitmap = bitmap.scale(width, height);
            } catch (Exception ex) {
                // ignore
            } catch (OutOfMemoryError ex2) {
                // ignore
            } finally {
                FileUtil.closeQuietly(stream);
            }

            listener.onLoaded(bitmap);
        }
    }
}
