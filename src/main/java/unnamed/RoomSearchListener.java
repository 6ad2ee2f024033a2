package unnamed;

/**
 * Told by the member list's search bar when its text was cleared: the list shows all members
 * again from the top.
 */
final class RoomSearchListener implements SearchClearListener {
    private final RoomPanel panel;

    RoomSearchListener(RoomPanel panel) {
        this.panel = panel;
    }

    public final void onCleared() {
        RoomPanel.getRoomList(this.panel).refreshView();
    }
}
