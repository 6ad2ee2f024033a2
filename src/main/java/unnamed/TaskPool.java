package unnamed;

/**
 * A chained hash table from long keys to int values, with CodeEntry nodes (code = hash, data =
 * key, length = value). Integer.MIN_VALUE stands for "absent" in get, put, remove and relocate.
 * Used as DiskCache2's key-to-slot map, as ChatCache's set of chats to save and as Cache's id map.
 */
public final class TaskPool {
    private CodeEntry[] buckets;
    private int count;
    private int threshold;

    public TaskPool() {
        this.buckets = new CodeEntry[11];
        this.threshold = 8;
    }

    public final boolean isEmpty() {
        return this.count == 0;
    }

    private static int hash(long key) {
        return (int) (key ^ (key >>> 32));
    }

    public final synchronized boolean containsKey(long key) {
        int h = hash(key);
        for (CodeEntry e = this.buckets[(h & 0x7FFFFFFF) % this.buckets.length]; e != null; e = e.next) {
            if (e.code == h && e.data == key) {
                return true;
            }
        }
        return false;
    }

    public final synchronized int get(long key) {
        int h = hash(key);
        for (CodeEntry e = this.buckets[(h & 0x7FFFFFFF) % this.buckets.length]; e != null; e = e.next) {
            if (e.code == h && e.data == key) {
                return e.length;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the previous value, or Integer.MIN_VALUE for a new key.
     */
    public final synchronized int put(long key, int value) {
        int h = hash(key);
        int index = (h & 0x7FFFFFFF) % this.buckets.length;
        for (CodeEntry e = this.buckets[index]; e != null; e = e.next) {
            if (e.code == h && e.data == key) {
                int old = e.length;
                e.length = value;
                return old;
            }
        }
        if (this.count >= this.threshold) {
            rehash();
            return put(key, value);
        }
        CodeEntry e = new CodeEntry(this);
        e.code = h;
        e.data = key;
        e.length = value;
        e.next = this.buckets[index];
        this.buckets[index] = e;
        this.count++;
        return Integer.MIN_VALUE;
    }

    private void rehash() {
        CodeEntry[] old = this.buckets;
        int capacity = (old.length << 1) + 1;
        CodeEntry[] table = new CodeEntry[capacity];
        this.threshold = capacity * 75 / 100;
        for (int i = old.length; i-- > 0;) {
            for (CodeEntry e = old[i]; e != null;) {
                CodeEntry next = e.next;
                int index = (e.code & 0x7FFFFFFF) % capacity;
                e.next = table[index];
                table[index] = e;
                e = next;
            }
        }
        this.buckets = table;
    }

    public final synchronized int remove(long key) {
        int h = hash(key);
        int index = (h & 0x7FFFFFFF) % this.buckets.length;
        for (CodeEntry prev = null, e = this.buckets[index]; e != null; prev = e, e = e.next) {
            if (e.code == h && e.data == key) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    this.buckets[index] = e.next;
                }
                this.count--;
                return e.length;
            }
        }
        return Integer.MIN_VALUE;
    }

    public final synchronized void clear() {
        for (int i = this.buckets.length; --i >= 0;) {
            this.buckets[i] = null;
        }
        this.count = 0;
    }

    /**
     * Returns a key other than keepKey that is mapped to value, or Integer.MIN_VALUE when there is
     * none: the key whose slot is being handed over to keepKey.
     */
    public final synchronized long relocate(int value, long keepKey) {
        for (int i = this.buckets.length; i-- > 0;) {
            for (CodeEntry e = this.buckets[i]; e != null; e = e.next) {
                if (e.length == value && e.data != keepKey) {
                    return e.data;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    public final synchronized LongKeyEnumerator keys() {
        return new LongKeyEnumerator(this.buckets, true);
    }
}
