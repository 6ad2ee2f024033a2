/*
 * Updates a stored message record according to the opcode. Under -106, a message with status -205
 * gets action -32. Under -102, the message gets action -24 unless it is skipped. Both opcodes
 * write the reserialized message back to the disk cache and mark it read in the chat cache. Other
 * opcodes, blobs that fail to decode and unsupported content change nothing.
 */
package unnamed;

final class PacketHandler implements DataReceiver {

    PacketHandler(ChatCache chatCache) {
    }

    public final void receive(long recordId, byte[] blob, int opcode) {
        if (opcode != -106) {
          if (opcode == -102) {
             try {
                Message m;
                if ((m = Message.deserialize(blob)) == null) {
                   return;
                }

                // Skip -205 messages in action -31 that are incomplete, and every -205 message
                // in action -32.
                if (m.getStatus() == -205 && m.getAction() == -31 && !m.isComplete()) {
                   return;
                }

                if (m.getStatus() == -205 && m.getAction() == -32) {
                   return;
                }
                // Setting action -32 under -106 means a later -102 for the same record is skipped
                // by the check above.
                m.setAction(-24);
                DiskCache2.getInstance().updateRecord(recordId, m.serialize());
                ChatCache.getInstance().markRead(m);
                return;
             } catch (ChatContentNotSupportedException e) {
                return;
             }
          }
          return;
        }
       try {
            Message m;
            if ((m = Message.deserialize(blob)) != null) {
               if (m.getStatus() == -205) {
                  m.setAction(-32);
               }
               DiskCache2.getInstance().updateRecord(recordId, m.serialize());
               ChatCache.getInstance().markRead(m);
            }
         } catch (ChatContentNotSupportedException e) {
            return;
         }

    }
}
