/*
 * Contract for an indexed list of items with per-index enabled flags, selection and focus, and
 * registration of item and selection observers.
 */
package unnamed;

public interface ItemCollection {
    Object get(int index);

    int size();

	int capacity();

	void setFocus(int index);

    void addItemObserver(ItemObserver observer);

    void removeItemObserver(ItemObserver observer);

    void addSelectionObserver(PositionListener observer);

    void removeSelectionObserver(PositionListener observer);

    void removeAt(int index);

    void select(int index);

    void deselect(int index);

    void clear();

    void setEnabled(int idx, boolean b);

    boolean isEnabled(int idx);

	int getFocusIndex();

	int getTopIndex();
}
