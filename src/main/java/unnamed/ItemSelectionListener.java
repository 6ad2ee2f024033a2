/*
 * Callbacks for a chosen list entry and a per-index query check.
 */
package unnamed;

public interface ItemSelectionListener {
   
    void onSelect(int index, ChatThread chatThread, String selection, boolean flag);

    boolean onFilter(int index, String query);
}
