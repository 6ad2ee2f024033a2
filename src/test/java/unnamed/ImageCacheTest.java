package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The image cache's memory budget. */
public class ImageCacheTest {

    @Test
    public void aFullBudgetDropsThePictureStoredFirst() throws Exception {
        HeadlessLcdui.installDevice();
        InMemoryRecordStores.install();
        ImageCache.createInstance();
        ImageCache cache = ImageCache.getInstance();
        cache.clear();
        Size size = new Size(120, 120);
        // Each 120x120 picture counts 57600 bytes, so eight of them pass even the larger budget
        // of 409600 bytes. Local files stay in memory only.
        for (int i = 1; i <= 8; i++) {
            cache.putImageByKey("file:///C:/" + i + ".png", Image2.create(120, 120, 0xFF000000), size);
            Thread.sleep(2);
        }
        assertNull(cache.getCachedImage("file:///C:/1.png", size));
        assertNotNull(cache.getCachedImage("file:///C:/2.png", size));
        assertNotNull(cache.getCachedImage("file:///C:/8.png", size));
    }
}
