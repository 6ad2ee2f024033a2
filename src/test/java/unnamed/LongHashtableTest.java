package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The long-to-long table of the privacy settings, and its key enumeration. */
public class LongHashtableTest {
    @Test
    public void putGetReplaceAcrossGrowthWithMinValueForAbsent() {
        LongHashtable table = new LongHashtable();
        for (long k = -50; k < 50; k++) {
            assertEquals(Long.MIN_VALUE, table.put(k * 3000000000L, k));
        }
        for (long k = -50; k < 50; k++) {
            assertEquals(k, table.get(k * 3000000000L));
        }
        assertEquals(7L, table.put(7 * 3000000000L, 70L));
        assertEquals(70L, table.get(7 * 3000000000L));
        assertEquals(Long.MIN_VALUE, table.get(1L));
    }

    @Test
    public void enumeratorYieldsEachKeyOnce() {
        LongHashtable table = new LongHashtable();
        for (int k = 1; k <= 20; k++) {
            table.put(k, k * 10);
        }
        long keySum = 0;
        int n = 0;
        for (KeyEnumerator e = table.getEnumerator(); e.hasMoreElements(); n++) {
            long key = e.nextKey();
            assertEquals(key * 10, table.get(key));
            keySum += key;
        }
        assertEquals(20, n);
        assertEquals(210L, keySum);
    }
}
