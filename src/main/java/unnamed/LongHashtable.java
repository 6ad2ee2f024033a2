/*
 * Synchronized map from long keys to long values over chained NumberField nodes, where size holds
 * the key's hash, timestamp the key, offset the value and next the chain link. Long.MIN_VALUE
 * means "absent", so a stored MIN_VALUE looks like a missing key.
 */
package unnamed;

public final class LongHashtable {

    private transient NumberField[] table;

    private transient int count;

    private int threshold;
    
    
    /**
     * Always starts with 11 buckets and threshold 8, whatever capacity is passed.
     */
    private LongHashtable(int initialCapacity) {
		this.table = new NumberField[11];
		this.threshold = 8;
	}

    public LongHashtable() {
		this(11);
	}
    
    public final synchronized KeyEnumerator getEnumerator() {
		return new KeyEnumerator(this.table, true);
	}
    
    /**
     * Returns Long.MIN_VALUE when the key is not present.
     */
    public final synchronized long get(final long key) {
    	NumberField[] tab = this.table;
        // Long.hashCode XORs the high and low 32 bits; clearing the sign bit keeps the index
        // non-negative, so key 5 lands in bucket 5 of 11.
        int hashCode = new Long(key).hashCode();
        int index = (hashCode & 0x7FFFFFFF) % tab.length;
        NumberField e = null;
		for (e = tab[index]; e != null; e = e.next) {
			if ((e.size == hashCode) && (e.timestamp == key)) {
				return e.offset;
			}
		}
		return Long.MIN_VALUE;
	}

    private void rehash() {
		final int oldCapacity = this.table.length;
		final NumberField[] oldTable = this.table;
		// Capacity grows 11, 23, 47 and so on; the threshold is 75 percent, 17 for 23 buckets.
		final int newCapacity = (oldCapacity << 1) + 1;
		final NumberField[] newTable = new NumberField[newCapacity];
		this.threshold = ((newCapacity * 75) / 100);
		this.table = newTable;
		int i = oldCapacity;
		while (i-- > 0) {
			NumberField old = null;
			for (old = oldTable[i]; old != null;) {
				final NumberField e = old;
				old = old.next;
				// Nodes are moved, not copied, placed by their stored hash and pushed at the head
				// of each new chain.
				final int index = (e.size & 0x7FFFFFFF) % newCapacity;
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}

    /**
     * Returns the previous value, or Long.MIN_VALUE when the key was new.
     */
    public final synchronized long put(final long key, final long value) {
    	NumberField[] tab = this.table;
        int hashCode = new Long(key).hashCode();
        int index = (hashCode & 0x7FFFFFFF) % tab.length;
        NumberField e = null;
		for (e = tab[index]; e != null; e = e.next) {
			if ((e.size == hashCode) && (e.timestamp == key)) {
				long old = e.offset;
				e.offset = value;
				return old;
			}
		}
		// Only a new key can trigger growth: with threshold 8 the ninth new key rehashes, then put
		// retries so the index comes from the new table.
		if (this.count >= this.threshold) {
			this.rehash();
			return this.put(key, value);
		}
		e = new NumberField(this);
		e.size = hashCode;
		e.timestamp = key;
		e.offset = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
		return Long.MIN_VALUE;
	}
    
    public final synchronized String toString() {
    	return "TEMPORARY NOT SUPPORT!";
	}
}
