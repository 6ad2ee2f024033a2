package unnamed;

/**
 * Told by a list's search bar (SearchPanel) when its search text was cleared, so the list can show
 * all its entries again.
 */
public interface SearchClearListener {
    void onCleared();
}
