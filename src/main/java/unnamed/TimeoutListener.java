package unnamed;

/**
 * Listener that NetworkTimeouts holds for its connection status (the 200/201 value set by the
 * sockets); nothing is reported to it yet.
 */
public interface TimeoutListener {
}
