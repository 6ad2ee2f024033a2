/*
 * Handles replies for a chat screen. A success with code 223 deletes the conversation for
 * screen.currentSpamTargetId from the account's message map, GroupManager and ChatCache, and saves
 * the group list. It then drops a matching pending queue entry and opens the game screen if that
 * conversation is active. An error for the screen's pending request id shows an alert built from a
 * resource string and the described error code.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class MessageEventHandler implements Callback {
    private final ChatScreen screen;

    MessageEventHandler(ChatScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onSuccess(PacketReader event) {
        short code = event.getCode();
        // Notifications are cleared for every code, including the ones the switch ignores.
        ChatScreen.clearNotifications();
        switch (code) {
            case 223: {
                LongHashMap messages = AppData.getAccountMessages();
                // The map is keyed by GroupInfo.toKey of the id. The list is saved whenever the
                // key was present, even if the removed value was null.
                if (messages != null && messages.containsKey(GroupInfo.toKey(screen.currentSpamTargetId))) {
                    GroupInfo conversationItem = (GroupInfo) messages.remove(GroupInfo.toKey(screen.currentSpamTargetId));
                    if (conversationItem != null) {
                        GroupManager.getInstance().setRemoved(conversationItem.getServerId(), true);
                        GroupManager.getInstance().unregister(conversationItem.getServerId());
                        ChatCache.getInstance().deleteEntry(conversationItem);
                    }
                    AppData.saveGroupList();
                }

                long longId = screen.currentSpamTargetId;
                ConfigStore item = PendingQueue.peek();
                boolean isCurrentPrivateChat = false;
                // Only the entry returned by peek is examined, and only when its mode is 36. The
                // queue's last element is removed when that entry refers to the same conversation.
                if (item != null && item.getMode() == 36) {
                    if (item.get("groupId") != null) {
                        // The stored Long is unboxed, so the values are compared, not object
                        // identity.
                        isCurrentPrivateChat = longId == ((Long) item.get("groupId"));
                    }

                    // When both keys are present, this later check decides the result and
                    // overrides the groupId comparison.
                    if (item.get("currentGroupChatInfo") != null) {
                        isCurrentPrivateChat = longId == GroupInfo.toServerId(((GroupInfo) item.get("currentGroupChatInfo")).getServerId());
                    }

                    if (isCurrentPrivateChat) {
                        PendingQueue.removeAt(PendingQueue.size() - 1);
                    }
                }

                if (AppController.getInstance().isActiveConversation(screen.currentSpamTargetId)) {
                    ChatScreen.openGameScreen(screen);
                }
            }
        }

    }

    @Override
    public final void onError(PacketReader event) {
        ChatScreen.clearNotifications();
        int errorCode = event.getErrorCode();
        // Errors for other requests end here, after notifications have been cleared.
        if (screen.pendingRequestId != event.getRequestId())
            return;
        String base = StringResources.get(94);
        String errorMessage = base + ByteCodec.describeError(errorCode);
        AppController.getAlertHandler().show(StringResources.get(84), errorMessage,
                AlertType.INFO, null);
    }
}
