package unnamed;

/**
 * Checked exception that always carries a fixed message.
 */
public final class ChatContentNotSupportedException extends Exception
{
    public ChatContentNotSupportedException()
    {
        super("ChatContent Not Support");
    }
}
