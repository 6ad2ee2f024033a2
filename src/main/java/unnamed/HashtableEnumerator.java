/*
 * Enumerates an array of chained ItemPainter entries from the last bucket to the first, returning
 * each entry's key or value as a long.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class HashtableEnumerator
{
    private boolean returnKeys;
    private int index;
    private ItemPainter[] table;
    private ItemPainter nextEntry;
    
    HashtableEnumerator(final ItemPainter[] table, final boolean keys) {
        super();
        this.table = table;
        this.returnKeys = keys;
        // index starts one past the end and is decremented before each read, so it ends at -1 once
        // every bucket has been scanned.
        this.index = table.length;
    }
    
    public final boolean hasMoreElements() {
        // An entry cached by an earlier scan or chain step is returned before any further
        // scanning.
        if (this.nextEntry != null) {
            return true;
        }
        while (this.index-- > 0) {
            if ((this.nextEntry = this.table[this.index]) != null) {
                return true;
            }
        }
        return false;
    }
    
    public final long nextElement() {
        // nextElement does its own scan when hasMoreElements was not called first.
        if (this.nextEntry == null) {
            do
                if (this.index-- <= 0) {
                    break;
                }
            while ((this.nextEntry = this.table[this.index]) == null);
        }
        if (this.nextEntry != null) {
            final ItemPainter nextEntry = this.nextEntry;
            // Following next walks the rest of the bucket's chain before another bucket is
            // scanned.
            this.nextEntry = nextEntry.next;
            if (this.returnKeys) {
                return nextEntry.key;
            }
            return nextEntry.value;
        }
        else {
            throw new NoSuchElementException("HashtableEnumerator");
        }
    }
}
