/*
 * Checked exception that always carries the same fixed network-not-found message.
 */
package unnamed;

public final class NoNetworkException extends Exception
{
    public NoNetworkException()
    {
        super("Net work not found");
    }
}
