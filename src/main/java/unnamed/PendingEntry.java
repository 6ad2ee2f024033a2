/*
 * Holds one pending item's kind, key, text handle and count; only the key and count can change.
 * getSize measures the key with the handle's width, except for kind -3, which is a fixed 24.
 */
package unnamed;

public final class PendingEntry {
    private int kind;
    private String key;
    private TextHandle store;
    private int count;
    public PendingEntry(int kind, String key, TextHandle store, int count) {
        this.kind = kind;
        this.key = key;
        this.store = store;
        this.count = count;
    }

    public final int getSize() {
        if (this.kind == -3) {
            return 24;
        }
        // The store is read only for kinds other than -3.
        return this.store.width(this.key);
    }

    public final String getKey() {
        return this.key;
    }

    public final int getKind() {
        return this.kind;
    }

    public final TextHandle getStore() {
        return this.store;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
