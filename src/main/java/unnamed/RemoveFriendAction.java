/*
 * On completion, drops the pending friend removal. If no settings screen is open or the active
 * chat differs from pendingRecipient, the newest queued mode-3 entry whose FRIEND thread has
 * pendingConversationId is removed; otherwise the settings screen is closed. Both pending ids are
 * then reset to -1 and the last chat is cleared.
 */
package unnamed;

final class RemoveFriendAction implements StepListener {

    private final AppController controller;

    RemoveFriendAction(AppController controller) {
        this.controller = controller;
    }

    public final void onProgress(int progress) {
    }

    public final void onComplete(int step) {
        if (AppController.getSettingsScreen(controller) == null || AppData.getActiveChatId() != controller.pendingRecipient) {
            // The queue is scanned from the end and only the first match is removed.
            for (int i = PendingQueue.size() - 1; i >= 0; --i) {
                ConfigStore persisted;
                int op;
                if ((persisted = PendingQueue.get(i)) == null || (op = persisted.getMode()) != 3) {
                    continue;
                }
                ChatThread thread = (ChatThread) persisted.get("FRIEND");
                if (thread == null || thread.getId() != controller.pendingConversationId) {
                    continue;
                }
                PendingQueue.removeAt(i);
                break;
            }
        } else {
            AppController.getSettingsScreen(controller).close();
        }

        controller.pendingConversationId = -1L;
        controller.pendingRecipient = -1L;
        AppData.clearLastChat(null);
    }
}
