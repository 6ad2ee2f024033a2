package unnamed;

/**
 * A queued DiskCache2 job: the record key, the bytes to write (null for reads), the slot and the
 * opcode (-100 to -106), plus the receiver that gets the result of a read or an eviction.
 */
public final class Packet2 {
    private long key;
    private byte[] payload;
    private int slot;
    private int opcode;
    private DataReceiver handler;

    /**
     * The owner and the unused fifth argument are not kept.
     */
    public Packet2(DiskCache2 owner, long key, byte[] payload, int slot, int unused, int opcode) {
        this.key = key;
        this.payload = payload;
        this.slot = slot;
        this.opcode = opcode;
    }

    public final long getTimestamp() {
        return this.key;
    }

    public final int getOffset() {
        return this.slot;
    }

    public final int getLength() {
        return this.opcode;
    }

    public final byte[] getPayload() {
        return this.payload;
    }

    public final DataReceiver getHandler() {
        return this.handler;
    }

    public final void setHandler(DataReceiver handler) {
        this.handler = handler;
    }
}
