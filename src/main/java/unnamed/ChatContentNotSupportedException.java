package unnamed;

/**
 * Unchecked exception that always carries a fixed message: Message.deserialize throws it for a
 * record of unsupported content (status -208) without declaring it.
 */
public final class ChatContentNotSupportedException extends RuntimeException
{
    public ChatContentNotSupportedException()
    {
        super("ChatContent Not Support");
    }
}
