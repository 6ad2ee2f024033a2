package unnamed;

import java.util.NoSuchElementException;

public final class KeyEnumerator {
    private NumberField[] buckets;
    private int index;
    private boolean keys;
    private NumberField nextEntry;

    KeyEnumerator(NumberField[] buckets, boolean keys) {
        this.buckets = buckets;
        this.keys = keys;
        this.index = buckets.length;
    }

    public final boolean hasMoreElements() {
        if (this.nextEntry != null) {
            return true;
        }
        while (this.index-- > 0) {
            this.nextEntry = this.buckets[this.index];
            if (this.nextEntry != null) {
                return true;
            }
        }
        return false;
    }

    public final long nextKey() {
        if (this.nextEntry == null) {
            while (true) {
                int i = this.index;
                this.index = i - 1;
                if ((i <= 0) || ((this.nextEntry = this.buckets[this.index]) != null)) {
                    break;
                }
            }
        }
        if (this.nextEntry != null) {
            NumberField entry = this.nextEntry;
            this.nextEntry = entry.next;
            if (this.keys) {
                return entry.timestamp;
            }
            return entry.offset;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }
}
