package unnamed;

import java.util.NoSuchElementException;

/**
 * Walks LongHashtable's bucket array from the last bucket down to the first, following each
 * chain. It yields the keys when built with keys true, otherwise the values.
 */
public final class KeyEnumerator {
    private final boolean keys;
    private int index;
    private NumberField[] table;
    private NumberField nextEntry;

    KeyEnumerator(NumberField[] table, boolean keys) {
        this.table = table;
        this.keys = keys;
        this.index = table.length;
    }

    public final boolean hasMoreElements() {
        if (this.nextEntry != null) {
            return true;
        }
        // A bucket head found here is kept, so nextElement does not search again.
        while (this.index-- > 0) {
            if ((this.nextEntry = this.table[this.index]) != null) {
                return true;
            }
        }
        return false;
    }

    public final long nextElement() {
        if (this.nextEntry == null) {
            while (this.index-- > 0 && (this.nextEntry = this.table[this.index]) == null) {
            }
        }
        if (this.nextEntry != null) {
            NumberField entry = this.nextEntry;
            this.nextEntry = entry.next;
            return this.keys ? entry.timestamp : entry.offset;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }
}
