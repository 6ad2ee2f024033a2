package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Applies group results to the chat screen, but only for the request the screen is waiting on.
 */
final class ChatEventHandler implements GroupEventListener
{
    private final ChatScreen chatScreen;

    ChatEventHandler(final ChatScreen chatScreen)
    {
        this.chatScreen = chatScreen;
    }

    public final void onMessage(final ResultEvent resultEvent)
    {
        final short code = resultEvent.getCode();
        // Events for other request ids are ignored, before any state reload.
        if (this.chatScreen.pendingRequestId != resultEvent.getRequestId())
        {
            return;
        }
        ChatScreen.reloadState(this.chatScreen);
        switch (code)
        {
            case 225:
            {
                final GroupPayload payload = (GroupPayload)resultEvent.getPayload();
                final GroupInfo groupInfo = payload.getGroupInfo();
                this.chatScreen.setGroupInfo(groupInfo);
                this.chatScreen.refreshList();
                break;
            }
            // 226: the group is removed from the saved groups. pinnedCount drops only if it was
            // there, so the count stays in step.
            case 226:
            {
                if (ChatScreen.getCurrentGroup(this.chatScreen) != null)
                {
                    final GroupCollection groups = AppSettings.getGroups();
                    if (groups != null && groups.contains(ChatScreen.getCurrentGroup(this.chatScreen).getId()))
                    {
                        groups.remove(ChatScreen.getCurrentGroup(this.chatScreen).getId());
                        AppSettings.pinnedCount--;
                    }
                    // On a pending rejoin the group is re-added with status 2, joined and saved,
                    // and no dialog is shown.
                    if (this.chatScreen.pendingRejoin)
                    {
                        AppSettings.addGroup(ChatScreen.getCurrentGroup(this.chatScreen));
                        ChatScreen.getCurrentGroup(this.chatScreen).setStatus(2);
                        this.chatScreen.joinGroup(ChatScreen.getCurrentGroup(this.chatScreen), true);
                        AppSettings.save();
                        return;
                    }
                    App.getInstance().showDialog(StringTable.getString(176), StringTable.getString(534), AlertType.INFO, new ChatConfirmListener(this));
                    break;
                }
                break;
            }
            // 227: the rename is applied only for a non-empty pending name.
            case 227:
            {
                ChatScreen.showMessage(StringTable.getString(176), StringTable.getString(533));
                if (this.chatScreen.pendingName != null && this.chatScreen.pendingName.length() > 0)
                {
                    // The new name goes to the list item, the group, the cache entry, the stored
                    // record, and the current group when its id matches.
                    ChatScreen.getCurrentItem(this.chatScreen).setTitle(this.chatScreen.pendingName);
                    ChatScreen.getCurrentGroup(this.chatScreen).setName(this.chatScreen.pendingName);
                    final GroupCollection groupCache = AppSettings.getGroupCache();
                    if (groupCache != null && groupCache.contains(GroupInfo.keyOf(ChatScreen.getGroupId(this.chatScreen))))
                    {
                        final GroupInfo gi = (GroupInfo)groupCache.get(GroupInfo.keyOf(ChatScreen.getGroupId(this.chatScreen)));
                        gi.setName(this.chatScreen.pendingName);
                    }
                    final ChatItemRecord item = GroupStore.getInstance().getRecord(GroupInfo.keyOf(ChatScreen.getGroupId(this.chatScreen)));
                    if (item != null)
                    {
                        item.setName(this.chatScreen.pendingName);
                    }
                    if (AppSettings.getCurrentGroup() != null && GroupInfo.toId(AppSettings.getCurrentGroup().getId()) == ChatScreen.getGroupId(this.chatScreen))
                    {
                        AppSettings.getCurrentGroup().setName(this.chatScreen.pendingName);
                        break;
                    }
                    break;
                }
                break;
            }
            // Codes other than 225 to 228 are ignored.
            case 228:
            {
                this.chatScreen.updateCommands();
                break;
            }
        }
    }

    public final void onError(final ResultEvent resultEvent)
    {
        // Unlike onMessage, state is reloaded before the request id check, so this runs for every
        // error.
        ChatScreen.reloadState(this.chatScreen);
        final short code = resultEvent.getCode();
        final int errorCode = resultEvent.getErrorCode();
        if (this.chatScreen.pendingRequestId != resultEvent.getRequestId())
        {
            return;
        }
        String errorMessage = StringTable.getString(94);
        // Error 17002 gets its own message; the described error code is appended in every case.
        if (errorCode == 17002)
        {
            errorMessage = StringTable.getString(535);
        }
        final String errorDescription = errorMessage + ErrorCodes.describe(errorCode);
        switch (code)
        {
            case 225:
            {
                // Only failures of 225 offer a retry listener, which receives the error code.
                App.getInstance().showDialog(StringTable.getString(84), errorDescription, AlertType.INFO, new ErrorRetryListener(this, errorCode));
                break;
            }
            default:
            {
                App.getInstance().showDialog(StringTable.getString(84), errorDescription, AlertType.INFO, null);
                break;
            }
        }
    }
}
