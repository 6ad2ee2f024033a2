package unnamed;

/**
 * Callback that passes the data of every response, success or error, to the
 * owner's queue.
 */
final class DelegatingListener implements Callback {

    /**
     * Creates a new DelegatingListener for the given owner.
     *
     * @param owner
     *            the dispatcher whose queue receives the data
     */
    DelegatingListener(Dispatcher owner) {
        this.owner = owner;
    }

    /** Enqueues the response data. */
    public final void onSuccess(PacketReader reader) {
        // Success and error enqueue the same raw bytes, so the queue cannot tell which callback
        // delivered them.
        Dispatcher.getQueue(owner).enqueue(reader.getBytes());
    }

    /** Enqueues the response data of an error as well. */
    public final void onError(PacketReader reader) {
        Dispatcher.getQueue(owner).enqueue(reader.getBytes());
    }

    /** The owner holding the queue. */
    private final Dispatcher owner;
}
