package unnamed;

/**
 * A friend to open a chat, a profile or albums with, built from an id and a name.
 */
public final class Friend extends ChatThread {

    public Friend() {
    }
}
