/*
 * Callback for three kinds of incoming events: member, group and message.
 */
package unnamed;

public interface PacketDispatcher {

    void onMemberEvent(MemberEvent event);

    void onGroupEvent(GroupEvent event);

    void onMessageEvent(MessageEvent event);
}
