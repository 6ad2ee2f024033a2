package unnamed;

/**
 * Base of everything that stands for a contact or a chat partner: an id and a name. Every instance
 * is a ChatThread.
 */
public abstract class FriendBase {

    public abstract long getId();

    public abstract String getName();
}
