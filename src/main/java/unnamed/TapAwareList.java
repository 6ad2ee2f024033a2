package unnamed;

/**
 * A list that, on direction -1 at the first row, hands focus to the owner's add button instead of
 * moving.
 */
final class TapAwareList extends HintList {

    private final FriendsForm owner;

    TapAwareList(FriendsForm owner) {
        this.owner = owner;
    }

    public final void onItemSelected(int direction) {
        if (direction == -1 && getSelectedIndex() == 0 && getItems().size() > 0) {
            if (owner.addButton != null) {
                owner.addButton.setEnabled(true);
                owner.addButton.onDetach();
            }
            return;
        }
        super.onItemSelected(direction);
    }
}
