/*
 * Handles server replies for the group chat screen. Replies whose request id differs from the
 * screen's pending one are ignored. On success, code 225 loads group info and refreshes the list,
 * and 226 drops the group from the account's cached groups and then either rejoins it or shows an
 * alert. Code 227 applies the pending name everywhere the group appears, and 228 refreshes the
 * commands. On error, an alert shows a base message followed by a description of the error code.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ChatEventHandler implements Callback
{
    private final ChatScreen chatScreen;

    ChatEventHandler(final ChatScreen chatScreen)
    {
        this.chatScreen = chatScreen;
    }

    public final void onSuccess(final PacketReader resultEvent)
    {
        final short code = resultEvent.getCode();
        // Drops stale replies, so a reply to an earlier request cannot overwrite what the screen
        // shows now.
        if (this.chatScreen.pendingRequestId != resultEvent.getRequestId())
        {
            return;
        }
        ChatScreen.reloadState(this.chatScreen);
        switch (code)
        {
            case 225:
            {
                final GroupParser payload = (GroupParser)resultEvent.getPayload();
                final GroupInfo groupInfo = payload.getGroupInfo();
                this.chatScreen.setGroupInfo(groupInfo);
                this.chatScreen.refreshList();
                break;
            }
            // 226: the group is removed from the account's groups, if it is there.
            case 226:
            {
                // Without a current group there is nothing to remove, so code 226 then does
                // nothing.
                if (ChatScreen.getCurrentGroup(this.chatScreen) != null)
                {
                    final LongHashMap groups = AppData.getAccountMessages();
                    if (groups != null && groups.containsKey(ChatScreen.getCurrentGroup(this.chatScreen).getId()))
                    {
                        groups.remove(ChatScreen.getCurrentGroup(this.chatScreen).getId());
                    }
                    // When a rejoin is pending, the group goes back into the cache with status 2,
                    // is rejoined and the group list is saved; the return skips the alert.
                    if (this.chatScreen.pendingRejoin)
                    {
                        if (groups != null)
                        {
                            groups.put(ChatScreen.getCurrentGroup(this.chatScreen).getId(), ChatScreen.getCurrentGroup(this.chatScreen));
                        }
                        ChatScreen.getCurrentGroup(this.chatScreen).setStatus(2);
                        this.chatScreen.joinGroup(ChatScreen.getCurrentGroup(this.chatScreen), true);
                        AppData.saveGroupList();
                        return;
                    }
                    AppController.getAlertHandler().showTypedAlert(StringResources.get(176), StringResources.get(534), AlertType.INFO, new DisplayRefreshTask(this));
                    break;
                }
                break;
            }
            case 227:
            {
                ChatScreen.showMessage(StringResources.get(176), StringResources.get(533));
                // A null or empty pending name leaves every name unchanged; only the message is
                // shown.
                if (this.chatScreen.pendingName != null && this.chatScreen.pendingName.length() > 0)
                {
                    ChatScreen.getCurrentItem(this.chatScreen).setTitle(this.chatScreen.pendingName);
                    ChatScreen.getCurrentGroup(this.chatScreen).setName(this.chatScreen.pendingName);
                    final LongHashMap groupCache = AppData.getAccountMessages();
                    if (groupCache != null && groupCache.containsKey(GroupInfo.keyOf(ChatScreen.getGroupId(this.chatScreen))))
                    {
                        final GroupInfo gi = (GroupInfo)groupCache.get(GroupInfo.keyOf(ChatScreen.getGroupId(this.chatScreen)));
                        gi.setName(this.chatScreen.pendingName);
                    }
                    final ContactEntry item = GroupManager.getInstance().getEntry(GroupInfo.keyOf(ChatScreen.getGroupId(this.chatScreen)));
                    if (item != null)
                    {
                        item.setName(this.chatScreen.pendingName);
                    }
                    // The open chat is renamed only when its id, converted by
                    // GroupInfo.toServerId, equals this screen's group id.
                    if (AppData.getCurrentChat() != null && GroupInfo.toServerId(AppData.getCurrentChat().getId()) == ChatScreen.getGroupId(this.chatScreen))
                    {
                        ((ChatThread) AppData.getCurrentChat()).setName(this.chatScreen.pendingName);
                        break;
                    }
                    break;
                }
                break;
            }
            case 228:
            {
                this.chatScreen.updateCommands();
                break;
            }
        }
    }

    public final void onError(final PacketReader resultEvent)
    {
        // State is reloaded before the request id check, so even a stale error reply reloads the
        // screen.
        ChatScreen.reloadState(this.chatScreen);
        final short code = resultEvent.getCode();
        final int errorCode = resultEvent.getErrorCode();
        if (this.chatScreen.pendingRequestId != resultEvent.getRequestId())
        {
            return;
        }
        String errorMessage = StringResources.get(94);
        // Error code 17002 swaps the base message for a different string; any other code keeps the
        // default one.
        if (errorCode == 17002)
        {
            errorMessage = StringResources.get(535);
        }
        final String errorDescription = errorMessage + ByteCodec.describeError(errorCode);
        switch (code)
        {
            case 225:
            {
                // Only code 225 gives the alert a follow-up task, which receives the error code;
                // every other code shows a plain alert.
                AppController.getAlertHandler().showTypedAlert(StringResources.get(84), errorDescription, AlertType.INFO, new IndexedTrigger(this, errorCode));
                break;
            }
            default:
            {
                AppController.getAlertHandler().showTypedAlert(StringResources.get(84), errorDescription, AlertType.INFO, null);
                break;
            }
        }
    }
}
