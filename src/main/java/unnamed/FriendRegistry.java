package unnamed;

/**
 * The name under which AppController, the start and login screens, ChatScreen2, Message and a
 * few cells reach the registry: the same class as GroupManager (statics and getInstance resolve
 * to GroupManager's).
 */
public final class FriendRegistry extends GroupManager {
    private FriendRegistry() {
    }
}
