package unnamed;

/**
 * <p>Title: LongHashMap</p>
 *
 * <p>Description: A chaining hash map keyed by long values.</p>
 */

public final class LongHashMap{
    /**
     * Shared constant whose value is null.
     */
    public static final Object NULL = null;

    /**
     * Starts with 11 buckets and a threshold of 8. The capacity constructor argument is not used.
     */
    private transient Node[] buckets = new Node[11];
    private transient int size;
    private int threshold = 8;

    private LongHashMap(int capacity) {}

    public LongHashMap() {
        this(11);
    } // end public LongHashMap();

    public final int size() {
        return size; 
    } // end public final int size();
    
    public final boolean isEmpty() {
        return (size == 0);
    } // end public final boolean isEmpty();

    /**
     * Iterators are built over the bucket array current at the call. The lock is held only while
     * creating them.
     */
    public final synchronized HashEntryIterator keys() {
        return new HashEntryIterator(buckets, true);
    } // end public final synchronized HashEntryIterator keys();
    
    public final synchronized HashEntryIterator elements() {
        return new HashEntryIterator(buckets, false);
    } // end public final synchronized HashEntryIterator elements();

    public final synchronized boolean containsKey(long key) {
        Node[] tab = buckets;
        int index = new Long(key).hashCode();
        // Long.hashCode folds the high and low 32 bits together. Masking the sign bit keeps the
        // modulo non-negative, and entries match on both hash and key.
        int i = (index & 0x7FFFFFFF) % tab.length;
        
        for (Node e = tab[i]; e != null; e = e.next) {
            if (e.index == index && e.time == key) {
                return true;
            } // end if (e.index == index && e.time == key);
        } // end for (Node e = tab[i]; e != null; e = e.next);
        
        return false;
    } // end public final synchronized boolean containsKey(long key);

    public final synchronized Object get(long key) {
        Node[] tab = buckets;
        int index = new Long(key).hashCode();
        int i = (index & 0x7FFFFFFF) % tab.length;
        
        for (Node e = tab[i]; e != null; e = e.next) {
            if (e.index == index && e.time == key) {
                return e.value;
            } // end if (e.index == index && e.time == key);
        } // end for (Node e = tab[i]; e != null; e = e.next);
    
        return null;
    } // end public final synchronized Object get(long key);

    /**
     * Capacity grows to 2n+1 (11, 23, 47...), with the threshold at 75%, e.g. 23 * 75 / 100 = 17.
     * Nodes are reused and relinked at the head, so chain order reverses. Only put calls this, and
     * it already holds the lock.
     */
    private void rehash() {
        int oldCapacity = buckets.length;
        Node[] oldMap = buckets;
        int newCapacity = (oldCapacity << 1) + 1;
        Node[] newMap = new Node[newCapacity];
        threshold = (newCapacity * 75) / 100;
        buckets = newMap;

        for (int i = oldCapacity; i-- > 0; ) {
            
            for (Node oldEntry = oldMap[i]; oldEntry != null; ) {
                Node newEntry = oldEntry;
                oldEntry = oldEntry.next;

                int index = (newEntry.index & 0x7FFFFFFF) % newCapacity;
                newEntry.next = newMap[index];
                newMap[index] = newEntry;
            } // end for;
        } // end for (int i = oldCapacity; i-- > 0;);
        
    } // end private void rehash();

    public final synchronized Object put(long key, Object value) {
        Node[] tab = buckets;
        int index = new Long(key).hashCode();
        int i = (index & 0x7FFFFFFF) % tab.length;

        for (Node e = tab[i]; e != null; e = e.next) {
            if (e.index == index && e.time == key) {
                Object old = e.value;
                e.value = value;
                return old;
            } // end if (e.index == index && e.time == key);
        } // end for (Node e = tab[i]; e != null; e = e.next);

        // Only a new key can trigger growth, and replacing a value never does. With 11 buckets,
        // the ninth new key rehashes first. The retry recomputes the bucket against the new table.
        if (size >= threshold) {
            rehash();
            return put(key, value);
        } // end if (size >= threshold);

        Node e = new Node(this);
        e.index = index;
        e.time = key;
        e.value = value;
        e.next = tab[i];
        tab[i] = e;
        size++;

        return null;
    } // end public final synchronized Object put(long key, Object value);

    /**
     * Returns the removed value, or null when absent. A stored null value also returns null.
     */
    public final synchronized Object remove(long key) {
        Node tab[] = buckets;
        int index = new Long(key).hashCode();
        int i = (index & 0x7FFFFFFF) % tab.length;
        
        Node e = tab[i];

        for (Node prev = null; e != null; prev = e, e = e.next) {
            
            if (e.index == index && e.time == key) {
            
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[i] = e.next;
                } // end if/else;

                size--;
                return e.value;
            } // end if (e.index == index && e.time == key);
        } // end for (Node prev = null; e != null; prev = e, e = e.next);

        return null;
    } // public final synchronized Object remove(long key);
    
    /**
     * Empties every bucket but keeps the current array size.
     */
    public final synchronized void clear() {
        Node tab[] = buckets;
        
        for (int index = tab.length; --index >= 0;) {
            tab[index] = null;
        } // end for (int index = tab.length; --index >= 0;);
        
        size = 0;
    } // end public final synchronized void clear();

    /**
     * Returns a fixed string, never the contents.
     */
    public final synchronized String toString() {return "TEMPORARY NOT SUPPORT";}
} // end public final class LongHashMap;
