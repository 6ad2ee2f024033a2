package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The Messenger.DAT record cache on MicroEmulator's file system. */
public class DiskCache2Test {

    /** Collects what the cache's worker answers, one answer at a time. */
    private static final class Answer implements DataReceiver {
        long key;
        byte[] data;
        int tag;
        private boolean done;

        public synchronized void receive(long key, byte[] data, int tag) {
            this.key = key;
            this.data = data;
            this.tag = tag;
            this.done = true;
            notifyAll();
        }

        synchronized Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!this.done && System.currentTimeMillis() < end) {
                wait(100);
            }
            assertEquals("answered", true, this.done);
            this.done = false;
            return this;
        }
    }

    private static DiskCache2 open() {
        DiskCache2 cache = new DiskCache2();
        cache.setResolvedPath("file:///C:/private/Messenger.DAT");
        cache.markFailed();
        return cache;
    }

    @Before
    public void freshFileSystem() throws IOException {
        TempFileSystem.install();
    }

    @Test
    public void recordComesBackAfterReopening() throws Exception {
        DiskCache2 cache = open();
        byte[] record = "{\"id\":7,\"text\":\"hi\"}".getBytes("UTF-8");
        cache.write(7L, record, null);
        cache.write(8L, new byte[] { 1, 2, 3 }, null);
        cache.updateRecord(8L, new byte[] { 4 });
        cache.sync();
        Answer answer = new Answer();
        cache.readAsync(8L, 0, -103, answer);
        assertArrayEquals(new byte[] { 4 }, answer.await().data);
        cache.close();

        DiskCache2 reopened = open();
        reopened.readAsync(7L, 0, -103, answer);
        answer.await();
        assertEquals(7L, answer.key);
        assertEquals(-103, answer.tag);
        assertArrayEquals(record, answer.data);
        // An unknown key is answered at once, with no data.
        reopened.readAsync(9L, 0, -102, answer);
        assertNull(answer.await().data);
        reopened.close();
    }

    @Test
    public void fullCacheEvictsTheOldestSlot() throws Exception {
        DiskCache2 cache = open();
        // A new file on a roomy card holds 2000 slots.
        for (long key = 1; key <= 2000; key++) {
            cache.write(key, new byte[] { (byte) key }, null);
        }
        Answer evicted = new Answer();
        try {
            cache.write(5000L, new byte[] { 9 }, evicted);
            fail("a full cache reports the eviction");
        } catch (TimeoutException expected) {
        }
        assertEquals(1L, evicted.await().key);
        assertEquals(-105, evicted.tag);
        Answer answer = new Answer();
        cache.readAsync(1L, 0, -103, answer);
        assertNull(answer.await().data);
        cache.readAsync(5000L, 0, -103, answer);
        assertArrayEquals(new byte[] { 9 }, answer.await().data);
        cache.readAsync(2L, 0, -103, answer);
        assertArrayEquals(new byte[] { 2 }, answer.await().data);
        cache.close();
    }
}
