/*
 * Value holder pairing a Callback with a time and a source Header, each set once by the
 * constructor and afterwards only read through getters.
 */
package unnamed;

final class ItemRecord {

    private Callback item;
    private long time;
    private Header source;

    public ItemRecord(IncomingRouter router, Callback item, long time, Header source) {
        this.item = item;
        this.time = time;
        this.source = source;
    }

    public final Callback getItem() {
        return this.item;
    }

    public final long getTime() {
        return this.time;
    }

    public final Header getSource() {
        return this.source;
    }
}
