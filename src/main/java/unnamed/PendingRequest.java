package unnamed;

/**
 * An entry of Cache's table of sent upload requests: when it was sent, so that the sweep can drop
 * it once it is 10 seconds old, and its size in bytes, which its reply or that expiry gives back
 * to the send window.
 */
public final class PendingRequest {
    private final long time;
    private final int size;

    public PendingRequest(long time, int size) {
        this.time = time;
        this.size = size;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getSize() {
        return this.size;
    }
}
