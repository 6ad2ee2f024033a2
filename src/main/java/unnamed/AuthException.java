package unnamed;

import java.io.IOException;

/**
 * Thrown when a packet is sent while the socket session is not connected; TaskQueue then pauses
 * its queue until the connection is back.
 */
public final class AuthException extends IOException {
    public AuthException() {
    }
}
