/*
 * Handles an event that carries an item by notifying the owner's handler with null, then releases
 * the owner only when the item's id equals the owner's state. Events without an item are ignored.
 */
package unnamed;

final class SelectionChangeHandler implements FeedListener {
    private final MainMenuScreen owner;

    SelectionChangeHandler(MainMenuScreen owner) {
        this.owner = owner;
    }

    public final void onEvent(Event event) {
        if (event.getItem() != null) {
            int id = event.getItem().getId();

            if (MainMenuScreen.getHandler(this.owner) != null) {
                MainMenuScreen.getHandler(this.owner).onSelected(null);
            }

            if (id == MainMenuScreen.getState(this.owner)) {
                this.owner.release();
            }
        }
    }
}
