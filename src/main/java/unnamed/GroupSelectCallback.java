/*
 * On every progress report, opens the group chat for the active chat id as converted by
 * GroupInfo.toServerId; completion does nothing.
 */
package unnamed;

final class GroupSelectCallback implements StepListener {
    private final ChatScreen screen;

    GroupSelectCallback(ChatScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onProgress(int progress) {
        screen.openGroupChat(GroupInfo.toServerId(AppData.getActiveChatId()));
    }

    @Override
    public final void onComplete(int progress) {
    }
}
