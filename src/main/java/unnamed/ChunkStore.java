package unnamed;

/**
 * The chat socket's table of sent packets that wait for a reply, and the dispatch of every packet
 * PollingConnection reads: TaskQueue stores each packet's callback under its request id before
 * sending it; a reply with that request id takes the callback out and gets it, every other packet
 * (new messages, notices and the like, which nobody asked for) goes to the session listener. A
 * reply whose parsed code is 0 goes to onSuccess, any other to onError.
 */
public final class ChunkStore {
    private static ChunkStore instance = null;
    private final LongHashMap callbacks = new LongHashMap();
    private Callback listener = null;

    private ChunkStore() {
    }

    public static synchronized ChunkStore getInstance() {
        if (instance == null) {
            instance = new ChunkStore();
        }
        return instance;
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * key is the packet's request id, the one its reply carries; id is the same packet's id.
     */
    public final void store(long key, int id, Callback callback) {
        this.callbacks.put(key, callback);
    }

    public final void remove(long key) {
        this.callbacks.remove(key);
    }

    /**
     * Replies that never came are forgotten when the connection ends.
     */
    public final void clear() {
        this.callbacks.clear();
    }

    public final void dispatch(PacketReader reader) {
        reader.decodePayload();
        Callback callback = (Callback) this.callbacks.remove(reader.getRequestId());
        if (callback == null) {
            callback = this.listener;
        }
        if (callback == null) {
            return;
        }
        if (reader.getErrorCode() == 0) {
            callback.onSuccess(reader);
        } else {
            callback.onError(reader);
        }
    }
}
