/*
 * Checked IOException subtype with an optional message; final, so never subclassed.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionException extends IOException
{
    public ConnectionException() {
    }

    public ConnectionException(final String s) {
        super(s);
    }
}
