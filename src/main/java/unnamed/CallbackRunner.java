/*
 * Runnable that hands the owner screen and its selectedId, read when run executes, to the screen's
 * listener if one is set.
 */
package unnamed;

final class CallbackRunner implements Runnable {

    private final ChatOptionsScreen owner;

    CallbackRunner(ChatOptionsScreen mainscreen) {
        owner = mainscreen;
    }

    public final void run() {
        if (ChatOptionsScreen.listenerOf(owner) != null) {
            ChatOptionsScreen.listenerOf(owner).onItemChanged(owner, owner.selectedId);
        }
    }
}
