package unnamed;

/**
 * Event handed to a PacketDispatcher for a chat message.
 */
public final class MessageEvent {
}
