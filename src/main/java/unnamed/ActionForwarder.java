/*
 * Forwards every list event to the search bar's listener as onInputEmpty. It does nothing when
 * that listener is null.
 */
package unnamed;

final class ActionForwarder implements FeedListener {
    private final RoomSearchBar searchBar;

    ActionForwarder(RoomSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    public final void onEvent(Event event) {
        if (RoomSearchBar.getListener(this.searchBar) != null) {
            RoomSearchBar.getListener(this.searchBar).onInputEmpty();
        }

    }
}
