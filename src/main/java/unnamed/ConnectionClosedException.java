/*
 * Checked exception that always carries the fixed message set in its constructor.
 */
package unnamed;

public final class ConnectionClosedException extends Exception {
    public ConnectionClosedException() {
        super("Connection Not Open");
    }
}
