package unnamed;

/**
 * The profile's status field: taking it shows the whole status ("Cảm nghĩ").
 */
final class StatusFieldListener implements ActionListener2 {
    private final UserProfileScreen owner;

    StatusFieldListener(UserProfileScreen owner) {
        this.owner = owner;
    }

    public final void actionPerformed(UiEvent event) {
        this.owner.showComment();
    }
}
