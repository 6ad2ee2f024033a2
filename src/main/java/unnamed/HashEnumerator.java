package unnamed;

import java.util.NoSuchElementException;

/**
 * Walks an IntHashtable's chained buckets from the last bucket to the first, yielding each
 * entry's key (keys true) or value.
 */
public final class HashEnumerator {
    private final Range[] buckets;
    private final boolean keys;
    private int index;
    private Range nextEntry;

    HashEnumerator(IntHashtable table, Range[] buckets, boolean keys) {
        this.buckets = buckets;
        this.keys = keys;
        this.index = buckets.length;
    }

    public final boolean hasMoreElements() {
        while (this.nextEntry == null && this.index > 0) {
            this.nextEntry = this.buckets[--this.index];
        }
        return this.nextEntry != null;
    }

    public final int nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException("HashEnumerator");
        }
        Range entry = this.nextEntry;
        this.nextEntry = entry.next;
        return this.keys ? entry.end : entry.count;
    }
}
