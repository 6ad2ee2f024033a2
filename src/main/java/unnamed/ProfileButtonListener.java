package unnamed;

/**
 * The profile's friend and remove buttons: the first starts the friend request (or the answer to
 * a waiting one), the second asks to confirm removing the friend (command 103).
 */
final class ProfileButtonListener implements ActionListener2 {
    private final UserProfileScreen owner;

    ProfileButtonListener(UserProfileScreen owner) {
        this.owner = owner;
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getView() == this.owner.friendButton) {
            UserProfileScreen.triggerFriendRequest(this.owner);
        } else if (event.getView() == this.owner.removeButton) {
            this.owner.showConfirm(StringResources.get(176), StringResources.get(223), 103);
        }
    }
}
