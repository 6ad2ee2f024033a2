package unnamed;

/**
 * Unchecked failure to open a connection's input stream (HttpTransport, Cache). The requests
 * catch it after IOException and report status -606.
 */
public final class ConnectException extends RuntimeException {
    public ConnectException() {
    }
}
