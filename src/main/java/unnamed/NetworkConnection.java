package unnamed;

/**
 * A socket connection that AppController's poll timer ticks every 3 seconds, to count down its
 * timeouts and restart it after a failure.
 */
public interface NetworkConnection {
    void onTick(int delta);
}
