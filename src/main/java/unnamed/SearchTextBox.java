/*
 * Search field for a RoomSearchBar. Caret moves reach the base class only while the bar's field
 * exists, its state is not -4, and its state is not -2 unless a search is running. Edits apply the
 * text as a query while no search is running. During a search, clearing the text to empty notifies
 * the listener instead.
 */
package unnamed;

final class SearchTextBox extends ChatSearchField {
    private final LifecycleListener listener;
    private final RoomSearchBar searchBar;

    SearchTextBox(RoomSearchBar searchBar, LifecycleListener listener) {
        this.searchBar = searchBar;
        this.listener = listener;
    }

    public final void onCaretMove(int x, int y) {
        if (RoomSearchBar.getSearchField(this.searchBar) != null && RoomSearchBar.getSearchField(this.searchBar).getState() != -4 && (RoomSearchBar.getSearchField(this.searchBar).getState() != -2 || RoomSearchBar.isSearching(this.searchBar))) {
            super.onCaretMove(x, y);
        }
    }

    public final void onTextChanged(String text) {
        super.onTextChanged(text);
        if (!RoomSearchBar.isSearching(this.searchBar)) {
            RoomSearchBar.applyQuery(this.searchBar, text);
        } else if (this.listener != null && text.length() == 0) {
            this.listener.onInputEmpty();
        }

    }
}
