package unnamed;

final class ShowAlbumTask implements Runnable {
    private final ContactListForm owner;

    ShowAlbumTask(ContactListForm outer) {
        owner = outer;
    }

    // Updates the command menu's loading state and shows a message in it.
    public final void run() {
        if (ContactListForm.getCommandMenu(owner) != null) {
            ContactListForm.getCommandMenu(owner).setLoading(true);
            ContactListForm.getCommandMenu(owner).onDetach();
            owner.commandMenu()
                    .showMessage(StringTable.getString(235), ContactListForm.getNoopCommand(owner));
        }
    }
}
