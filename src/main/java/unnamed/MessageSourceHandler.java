package unnamed;

import java.util.Vector;

/**
 * AppController's session listener on the chat socket (ChunkStore.setListener): gets the packets
 * nobody waits for, that is the messages the server pushes, and hands them to the controller:
 * one-to-one messages (101, offline 121) to handleReceipts, group messages and group events (201,
 * offline 224) to applyUpdates, room and channel messages (301, offline 600) to handleIncoming.
 */
final class MessageSourceHandler implements Callback {

    private final AppController controller;

    MessageSourceHandler(AppController controller) {
        this.controller = controller;
    }

    public final void onSuccess(PacketReader reader) {
        // Only packets that PacketReader parsed into messages carry anything for the controller;
        // an empty batch is not passed on.
        if (!(reader.getPayload() instanceof MessageParser)) {
            return;
        }
        Vector messages = ((MessageParser) reader.getPayload()).getMessages();
        if (messages == null || messages.size() == 0) {
            return;
        }
        short command = reader.getCommand();
        if (command == 101 || command == 121) {
            this.controller.handleReceipts(messages);
        } else if (command == 201 || command == 224) {
            this.controller.applyUpdates(messages, false);
        } else if (command == 301 || command == 600) {
            this.controller.handleIncoming(messages);
        }
    }

    public final void onError(PacketReader reader) {
    }
}
