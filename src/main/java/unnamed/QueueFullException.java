package unnamed;

/**
 * Thrown when a request cannot be sent because the send window is full; the sender puts the
 * work back and retries later.
 */
public final class QueueFullException extends Exception {
    public QueueFullException() {
    }
}
