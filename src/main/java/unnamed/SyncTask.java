package unnamed;

/**
 * Posted when the input bar's action button (OwnerItem) is shown: the chat's soft keys are set
 * for the bar again (ChatScreen.updateCommands).
 */
final class SyncTask implements Runnable {
    private final OwnerItem item;

    SyncTask(OwnerItem item) {
        this.item = item;
    }

    public final void run() {
        Connection.getScreen(OwnerItem.getOwner(this.item)).updateCommands();
    }
}
