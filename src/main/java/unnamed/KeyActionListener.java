package unnamed;

final class KeyActionListener implements ActionCallback {
    private final SessionManager owner;

    KeyActionListener(SessionManager owner) {
        this.owner = owner;
    }

    // On command 1001, asks for a rating.
    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 1001:
                SessionManager.requestRating(owner);
                break;
        }
    }

    // On command 1001, opens the import screen.
    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case 1001:
                owner.openImport(null);
                return;
        }
    }
}
