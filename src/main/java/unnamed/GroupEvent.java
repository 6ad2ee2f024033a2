package unnamed;

/**
 * Event handed to a PacketDispatcher for a change to a group.
 */
public final class GroupEvent {
}
