/*
 * Walks the buckets of a chained Node table from the last index down to 0, yielding each node's
 * value through nextElement or its time through nextKey. These two methods and hasMoreElements
 * share one cursor (index plus current), so mixing calls moves through a single sequence.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class HashEntryIterator {

    HashEntryIterator(Node[] table, boolean keys) {
        this.buckets = table;
        this.index = table.length;
    }

    public final boolean hasMoreElements() {
        if (this.current != null) {
            return true;
        } else {
            // Post-decrement leaves index on the bucket just tested; after bucket 0 is tested, the
            // next pass fails and leaves index at -1.
            while (index-- > 0) {

                if ((this.current = buckets[this.index]) != null) {

                    return true;
                }

            }

            return false;
        }
    }

    public final Object nextElement() {
        if (this.current == null) {
            while (index-- > 0 && (current = buckets[this.index]) == null) {
            }
        }

        if (this.current != null) {
            Node entry = this.current;
            this.current = entry.next;
            return entry.value;
        } else {
            throw new NoSuchElementException("HashtableEnumerator");
        }
    }

    public final long nextKey() {
        if (current == null) {
            while (index-- > 0 && (current = buckets[this.index]) == null) {
            }
        }

        if (current != null) {
            Node entry = this.current;
            this.current = entry.next;
            return entry.time;
        } else {
            throw new NoSuchElementException("HashtableEnumerator");
        }
    }

    private int index;
    private Node current;
    private Node[] buckets;
}
