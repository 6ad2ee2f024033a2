package unnamed;

/**
 * Focus listener of the invite list (InviteContactsScreen, keypad phones, modes other than 174):
 * while the list has the focus the middle soft key shows the select label (231); it is blanked
 * when the list loses the focus.
 */
final class SelectionChangeListener implements TaskListener {
    private final InviteContactsScreen screen;

    SelectionChangeListener(InviteContactsScreen screen) {
        this.screen = screen;
    }

    public final void handleStart(Component component) {
        this.screen.getMenu().setLabel(StringResources.get(231), InviteContactsScreen.getEmptyCommand(this.screen));
    }

    public final void handleStop(Component component) {
        this.screen.getMenu().setLabel("", InviteContactsScreen.getEmptyCommand(this.screen));
    }
}
