package unnamed;

/**
 * Callback for chat packets. For code 229 it moves the loaded conversation
 * items into the account's message map and updates the names of matching
 * contacts.
 */
final class MessageHandler implements Callback {

    /** Success callback: group loader, conversation items, contact names. */
    public final void onSuccess(PacketReader reader) {
        short code = reader.getCode();
        // The alert handler is flushed for every response code, before the switch.
        AppController.getAlertHandler().hideDialog();

        switch (code) {
            case 229: {
                GroupParser loader = (GroupParser) reader.getPayload();
                // Members are cleared even when the data map below is null.
                loader.getMembers().clear();

                LongHashMap dataMap = loader.getDataMap();
                if (dataMap != null) {
                    LongHashMap accountMessages = AppData.getAccountMessages();
                    HashEntryIterator en = dataMap.elements();
                    while (en.hasMoreElements()) {
                        GroupInfo item = (GroupInfo) en.nextElement();
                        // Each item's messages are released before the item is stored in the
                        // account message map.
                        item.releaseMessages();
                        accountMessages.put(item.getId(), item);

                        // Only contacts whose id matches the item id get the new name; other items
                        // are stored without any rename.
                        ContactEntry contact = GroupManager.getInstance().findContactEntry(item.getId());
                        if (contact != null) {
                            contact.setName(item.getName());
                        }
                    }
                }
                break;
            }
        }
    }

    /** Error callback. */
    public final void onError(PacketReader reader) {
    }
}
