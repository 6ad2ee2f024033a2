package unnamed;

/**
 * Told of account and session states that stop normal work: RetryManager reports a banned
 * account, an expired session or a service that is down, and Cache asks for a reset after the
 * server's -16 reply.
 */
public interface StateListener {
    void onBanned();

    void onExpired();

    void onServiceDown();

    void resetState();
}
