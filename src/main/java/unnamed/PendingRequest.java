package unnamed;

/**
 * An entry of Cache's table of sent requests: when it was sent, so that the sweep can drop it
 * once it is 10 seconds old.
 */
public final class PendingRequest {
    private final long time;

    public PendingRequest(long time) {
        this.time = time;
    }

    public final long getTime() {
        return this.time;
    }
}
