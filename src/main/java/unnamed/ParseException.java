/*
 * Checked exception carrying a message, given directly or copied from another throwable.
 */
package unnamed;

public final class ParseException extends Exception
{

    public ParseException(String message)
    {
        super(message);
    }

    public ParseException(Throwable throwable)
    {
        super(throwable.getMessage());
    }
}
