package unnamed;

/**
 * Without touch input, labels the room list's middle soft key (its status command) with string
 * 231 while the list or a room button has the focus, and blanks it when the focus goes.
 */
final class RoomItemListener implements TaskListener {
    private final RoomPanel panel;

    RoomItemListener(RoomPanel panel) {
        this.panel = panel;
    }

    public final void handleStart(Component component) {
        this.panel.getMenu().setLabel(StringResources.get(231), RoomPanel.getStatusLabel(this.panel));
    }

    public final void handleStop(Component component) {
        this.panel.getMenu().setLabel("", RoomPanel.getStatusLabel(this.panel));
    }
}
