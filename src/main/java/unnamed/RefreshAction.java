package unnamed;

final class RefreshAction implements ActionCallback {
    private final ContactListForm owner;

    RefreshAction(ContactListForm outer) {
        owner = outer;
    }

    // Forwards the press to the contact list form.
    public final void onKeyPressed(int keyCode) {
        ContactListForm.onRemoveSelected(owner);
    }

    public final void onKeyReleased(int keyCode) {
        // no-op
    }
}
