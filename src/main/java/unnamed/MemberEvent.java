package unnamed;

/**
 * Event handed to a PacketDispatcher for a group member joining or leaving.
 */
public final class MemberEvent {
}
