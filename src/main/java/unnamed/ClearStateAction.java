package unnamed;

final class ClearStateAction implements ActionCallback {
    private final ContactListForm owner;

    ClearStateAction(ContactListForm outer) {
        owner = outer;
    }

    public final void onKeyPressed(int keyCode) {
        // Empty press handler.
    }

    // Clears the pending request id.
    public final void onKeyReleased(int keyCode) {
        owner.pendingRequestId = -1;
    }
}
