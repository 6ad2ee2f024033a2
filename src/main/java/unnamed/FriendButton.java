package unnamed;

/**
 * The profile's friend-request button; it shows itself whenever it is put on the form.
 */
final class FriendButton extends ActionButton {
    FriendButton(UserProfileScreen screen, String label) {
        super(label);
    }

    protected void onAttach() {
        super.onAttach();
        setVisible(true);
    }
}
