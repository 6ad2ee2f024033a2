package unnamed;

import java.util.Vector;

 public final class ItemListModel2 implements ListModel {

    private Vector items;

    private ObserverList insertListeners = new ObserverList();

    private ObserverList selectionListeners = new ObserverList();

    private int selectedIndex = 0;

    public ItemListModel2() {
        items = new Vector();
    }

    public ItemListModel2(Vector items) {
        this.items = items;
    }

    public final Object getItem(int index) {
        if (index < items.size() && index >= 0) {
            return items.elementAt(index);
        }
        return null;
    }

    public final int size() {
        return items.size();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void addItem(Object item) {
        items.addElement(item);
        // Listeners receive the arguments swapped: the new size first, then 1.
        fireRangeUpdate(1, items.size());
    }

    public final void removeItem(int index) {
        if (index < items.size() && index >= 0) {
            items.removeElementAt(index);
            // Removing any item but the first moves selection to the one before it; removing the
            // first leaves selection unchanged.
            if (index != 0) {
                setSelectedIndex(index - 1);
            }
            // Listeners receive the removed index, then 0.
            fireRangeUpdate(0, index);
        }
    }

    public final void setSelectedIndex(int selectedIndex) {
        int oldIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // Listeners are told old and new index even when they are equal.
        selectionListeners.notifyRange(oldIndex, this.selectedIndex);
    }

    // Updates

    public final void addInsertListener(ChangeObserver observer) {
        insertListeners.add(observer);
    }

    public final void removeInsertListener(ChangeObserver observer) {
        insertListeners.remove(observer);
    }

    private void fireRangeUpdate(int first, int second) {
        insertListeners.notifyChange(second, first);
    }

    public final void addSelectionListener(SelectionObserver observer) {
        selectionListeners.add(observer);
    }

    public final void removeSelectionListener(SelectionObserver observer) {
        selectionListeners.remove(observer);
    }

    public final void onItemInserted(int index) {
    }

    public final void onItemRemoved(int index) {
    }

    public final void onDataChanged() {
    }

    public final void onFocusChanged(int index, boolean focused) {
    }

	public final boolean isItemSelectable(int index) {
		return true;
	}
}
