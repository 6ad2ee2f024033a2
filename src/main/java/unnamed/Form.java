package unnamed;

/**
 * An official account the user knows: id and name, and whether its messages are received.
 */
public final class Form extends ChatThread {
    private boolean receiving;

    public Form(long id, String name) {
        this.id = id;
        this.hint = name;
    }

    public Form(FriendBase friend) {
        this(friend.getId(), friend.getName());
    }

    public final boolean isReceiving() {
        return this.receiving;
    }

    public final void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }
}
