package unnamed;

final class ListCloseTask implements Runnable {
    private final PopupList owner;

    ListCloseTask(PopupList owner) {
        this.owner = owner;
    }

    /**
     * Closes the list first, then tells the close listener, passing null because no item was
     * chosen.
     */
    public final void run() {
        owner.close();
        if (owner.getCloseListener() != null) {
            owner.getCloseListener().onClose(null);
        }
    }
}
