package unnamed;

import java.util.NoSuchElementException;

public final class EntryEnumerator {
    private LayoutNode[] buckets;
    private int index;
    private boolean keys;
    private LayoutNode nextEntry;

    EntryEnumerator(LayoutNode[] buckets, boolean keys) {
        this.buckets = buckets;
        this.keys = true;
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
            LayoutNode entry = this.nextEntry;
            this.nextEntry = entry.nextNode;
            if (this.keys) {
                return entry.timeStamp;
            }
            return entry.endTime;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }
}
