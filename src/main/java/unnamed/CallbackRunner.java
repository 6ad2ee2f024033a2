package unnamed;

final class CallbackRunner implements Runnable {

    private final MainScreen owner;

    CallbackRunner(MainScreen mainscreen) {
        owner = mainscreen;
    }

    /**
     * With no listener set, the selection is dropped without an error.
     */
    public final void run() {
        if (MainScreen.listenerOf(owner) != null) {
            MainScreen.listenerOf(owner).onItemSelected(owner, owner.selectedId);
        }
    }
}
