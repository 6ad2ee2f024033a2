package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The sticker store's cache: the categories kept for the current user and each category's
 * stickers are read back as they were added; at most 10 categories are kept; a load can ask for
 * one category type.
 */
public class StickerCacheTest {

    /** Collects the cache worker's answers. */
    private static final class Answer implements ItemsListener {
        private Vector items;
        private int requestId;

        public synchronized void onItemsLoaded(Vector items, int requestId) {
            this.items = items;
            this.requestId = requestId;
            notifyAll();
        }

        synchronized Vector await(int requestId) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (this.items == null && System.currentTimeMillis() < end) {
                wait(100);
            }
            assertEquals(requestId, this.requestId);
            Vector result = this.items;
            this.items = null;
            return result;
        }
    }

    @Before
    public void freshFileSystem() throws Exception {
        File root = TempFileSystem.install();
        new File(root, AppData.storageDir.substring("file:///".length())).mkdirs();
        AppData.currentUserId = 31L;
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
    }

    @Test
    public void categoriesAndStickersComeBackAndTenAreKept() throws Exception {
        StickerCache cache = StickerCache.getInstance();
        for (int id = 1; id <= 11; id++) {
            Vector stickers = new Vector();
            stickers.addElement(new CacheHeader(id * 10, (byte) 2, "s" + id, "", (byte) 0, (short) id));
            stickers.addElement(new CacheHeader(id * 10 + 1, (byte) 5, "t" + id, "", (byte) 1, (short) id));
            cache.addCategory(new StoredRecord(id, (byte) (id == 3 ? 3 : 2), "pack " + id), stickers, (byte) 20);
        }
        Answer answer = new Answer();

        cache.queueCategoryLoad(1, -1, answer);
        Vector all = answer.await(1);
        assertEquals(10, all.size());
        assertEquals(10, ((StoredRecord) all.elementAt(9)).getId());
        assertEquals("pack 10", ((StoredRecord) all.elementAt(9)).getName());

        cache.queueCategoryLoad(2, 3, answer);
        Vector characters = answer.await(2);
        assertEquals(1, characters.size());
        assertEquals(3, ((StoredRecord) characters.elementAt(0)).getVariant());

        cache.queueDetailLoad(7, 3, (byte) 20, answer);
        Vector stickers = answer.await(3);
        assertEquals(2, stickers.size());
        CacheHeader second = (CacheHeader) stickers.elementAt(1);
        assertEquals(71, second.getSequence());
        assertEquals("t7", second.getPath());
        assertEquals(7, second.getFlags());

        cache.restore();
        cache.queueCategoryLoad(4, -1, answer);
        assertEquals(10, answer.await(4).size());
    }
}
