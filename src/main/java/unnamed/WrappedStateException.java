/*
 * IllegalStateException subtype built from a message; only the message reaches the superclass.
 */
package unnamed;

public final class WrappedStateException extends IllegalStateException {
    WrappedStateException(String message, Throwable cause) {
        super(message);
    }
}
