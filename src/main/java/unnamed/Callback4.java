package unnamed;

/**
 * Told by ItemLoader when a requested batch of stored messages has been read back.
 */
public interface Callback4 {
    void onComplete();
}
