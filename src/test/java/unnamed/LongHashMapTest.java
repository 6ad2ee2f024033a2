package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The long-keyed object map behind the account, pending-request and upload tables. */
public class LongHashMapTest {
    @Test
    public void putGetReplaceRemoveAcrossGrowth() {
        LongHashMap map = new LongHashMap();
        // 200 keys, negative and beyond 32 bits, force several rehashes (11 -> 23 -> 47 -> ...).
        for (int i = 0; i < 200; i++) {
            assertNull(map.put(key(i), "v" + i));
        }
        assertEquals(200, map.size());
        for (int i = 0; i < 200; i++) {
            assertEquals("v" + i, map.get(key(i)));
        }
        assertEquals("v7", map.put(key(7), "w7"));
        assertEquals(200, map.size());
        assertEquals("w7", map.get(key(7)));

        assertEquals("v3", map.remove(key(3)));
        assertNull(map.remove(key(3)));
        assertFalse(map.containsKey(key(3)));
        assertTrue(map.containsKey(key(4)));
        assertEquals(199, map.size());
        assertNull(map.get(123456L));
    }

    @Test
    public void keysAndElementsWalkEveryEntryOnce() {
        LongHashMap map = new LongHashMap();
        long sum = 0;
        for (int i = 0; i < 30; i++) {
            map.put(key(i), new Long(key(i) + 1));
            sum += key(i);
        }
        long keySum = 0;
        int n = 0;
        for (HashEntryIterator e = map.keys(); e.hasMoreElements(); n++) {
            keySum += e.nextKey();
        }
        assertEquals(30, n);
        assertEquals(sum, keySum);
        long valueSum = 0;
        for (HashEntryIterator e = map.elements(); e.hasMoreElements();) {
            valueSum += ((Long) e.nextElement()).longValue();
        }
        assertEquals(sum + 30, valueSum);
    }

    private static long key(int i) {
        return (i % 2 == 0 ? 1L : -1L) * (5000000000L + i * 7919L);
    }
}
