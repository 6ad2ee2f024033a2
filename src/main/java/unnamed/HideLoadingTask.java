/*
 * Runnable that sets the loading flag on the owning form's command menu and calls its onDetach; it
 * does nothing when there is no menu.
 */
package unnamed;

final class HideLoadingTask implements Runnable {
    private final ContactListForm owner;

    HideLoadingTask(ContactListForm outer) {
        owner = outer;
    }

    // Updates the loading state of the command menu.
    public final void run() {
        if (ContactListForm.getCommandMenu(owner) != null) {
            ContactListForm.getCommandMenu(owner).setLoading(true);
            ContactListForm.getCommandMenu(owner).onDetach();
        }
    }
}
