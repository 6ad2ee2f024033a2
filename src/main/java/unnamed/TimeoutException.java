/*
 * Checked exception whose constructor takes a millisecond count.
 */
package unnamed;

public final class TimeoutException extends Exception {
    
    public TimeoutException(long ms) {
    }
}
