/*
 * Checked exception for API failures, built from a message or from another throwable's message.
 */
package unnamed;

public final class ApiException extends Exception
{
    public ApiException(String msg)
    {
        super(msg);
    }

    public ApiException(Throwable t)
    {
        super(t.getMessage());
    }
}
