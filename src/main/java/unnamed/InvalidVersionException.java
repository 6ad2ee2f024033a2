package unnamed;

import java.io.IOException;

/**
 * Thrown when the server's handshake reply carries a protocol version the client does not accept.
 */
public final class InvalidVersionException extends IOException {
    public InvalidVersionException() {
    }
}
