/*
 * Checked exception with an optional message; both constructors defer to Exception.
 */
package unnamed;

public class AppException extends Exception
{

    public AppException()
    {
    }

    public AppException(final String s)
    {
        super(s);
    }
}
