package unnamed;

/**
 * Checked application exception with an optional message.
 */
public final class AppException extends Exception
{

    public AppException()
    {
    }

    public AppException(final String s)
    {
        super(s);
    }
}
