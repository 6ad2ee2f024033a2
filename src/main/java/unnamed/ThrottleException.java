/*
 * Checked exception whose constructor accepts a long that it does not store.
 */
package unnamed;

public final class ThrottleException extends Exception {
    public ThrottleException(long retryAfter) {
        super();
    }
}
