/*
 * Cleans up a FilePickerScreen, then posts the stored message as a chat entry from the current
 * user in the active chat, stamped in local seconds with the value -204, and dispatches pending
 * work.
 */
package unnamed;

final class ShutdownTask implements Runnable {
    private final String message;
    private final FilePickerScreen screen;

    ShutdownTask(FilePickerScreen screen, String message) {
        this.screen = screen;
        this.message = message;
    }

    public final void run() {
        this.screen.cleanup();
        ChatCache.sendChat(AppData.displayName, AppData.currentUserId, AppData.getActiveChatId(), TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -204, message);
        AppController.getInstance().dispatchPending();
    }
}
