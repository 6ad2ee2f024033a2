package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The ordered long-keyed map (values by key, keys by position) and LongList's enumerator. */
public class SynchronizedIndexMapTest {
    @Test
    public void keepsKeysInOrderThroughInsertAndRemove() {
        SynchronizedIndexMap map = new SynchronizedIndexMap();
        map.put(10L, "a");
        map.put(20L, "b");
        map.putWithIndex(1, 15L, "c");
        assertEquals(3, map.size());
        assertEquals(15L, map.keyAt(1));
        assertEquals("b", map.getAt(2));

        map.remove(10L);
        assertEquals(2, map.size());
        assertEquals(15L, map.keyAt(0));
        assertFalse(map.containsKey(10L));

        map.removeAt(0);
        assertEquals(1, map.size());
        assertEquals("b", map.get(20L));
        assertEquals(20L, map.keyAt(0));
    }

    @Test
    public void longEnumeratorYieldsTheListInOrder() {
        LongList list = new LongList();
        list.add(5L);
        list.add(-9000000000L);
        LongEnumerator e = new LongEnumerator(list);
        assertEquals(new Long(5L), e.nextElement());
        assertEquals(new Long(-9000000000L), e.nextElement());
        assertFalse(e.hasMoreElements());
    }
}
