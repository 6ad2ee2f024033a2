package unnamed;

/**
 * Focus listener of the search screen's list and button (keypad phones): while one has the focus
 * the middle soft key (the search command) reads string 231; it is blanked when the focus goes.
 */
final class ItemTaskListener implements TaskListener {
    private final SearchScreen owner;

    ItemTaskListener(SearchScreen owner) {
        this.owner = owner;
    }

    public final void handleStart(Component component) {
        this.owner.getMenu().setLabel(StringResources.get(231), SearchScreen.getSearchCommand(this.owner));
    }

    public final void handleStop(Component component) {
        this.owner.getMenu().setLabel("", SearchScreen.getSearchCommand(this.owner));
    }
}
