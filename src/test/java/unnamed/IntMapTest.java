package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The int-keyed object map of ImageCache, and its key iterator. */
public class IntMapTest {
    @Test
    public void putGetRemoveAcrossGrowth() {
        IntMap map = new IntMap();
        for (int k = -40; k < 40; k++) {
            assertNull(map.put(k * 100003, "v" + k));
        }
        assertEquals(80, map.size());
        assertEquals("v-40", map.get(-4000120));
        assertEquals("v5", map.put(500015, "w"));
        assertEquals("w", map.get(500015));
        assertEquals("w", map.remove(500015));
        assertFalse(map.containsKey(500015));
        assertTrue(map.containsKey(0));
        assertEquals(79, map.size());
        map.clear();
        assertEquals(0, map.size());
        assertNull(map.get(0));
    }

    @Test
    public void keysYieldEachKeyOnce() {
        IntMap map = new IntMap();
        for (int k = 1; k <= 25; k++) {
            map.put(k, new Integer(k));
        }
        int sum = 0;
        int n = 0;
        for (IntIterator e = map.keys(); e.hasMoreElements(); n++) {
            int key = e.nextElement();
            assertEquals(new Integer(key), map.get(key));
            sum += key;
        }
        assertEquals(25, n);
        assertEquals(325, sum);
    }
}
