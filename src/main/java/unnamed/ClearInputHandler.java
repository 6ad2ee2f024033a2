/*
 * Sends a fixed signal string to the owner's selection handler on every event, ignores the event
 * itself, and skips the call when no handler is set.
 */
package unnamed;

final class ClearInputHandler implements FeedListener {
    private final MainMenuScreen owner;

    ClearInputHandler(MainMenuScreen owner) {
        this.owner = owner;
    }

    public final void onEvent(Event event) {
        if (MainMenuScreen.getHandler(this.owner) != null) {
            MainMenuScreen.getHandler(this.owner)
                .onSelected("$SIGNAL_NOT_FUNNY_CHAR$");
        }
    }
}
