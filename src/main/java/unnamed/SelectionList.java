package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * List model of the screens' lists (ChatScreen2, ChatView, MessageListScreen, ...): a Vector of
 * entries (kept as given, not copied), the selected index, and the per-entry checked flags. Data
 * listeners hear (count, index) after a change, observers (old, new) after a new selection.
 */
public class SelectionList implements ListModel {
    private Vector items = new Vector();
    private int selected;
    private final Broadcaster dataListeners = new Broadcaster();
    private final Broadcaster selectionListeners = new Broadcaster();
    private final Hashtable checked = new Hashtable();

    public SelectionList() {
    }

    public final Object get(int index) {
        return index >= 0 && index < this.items.size() ? this.items.elementAt(index) : null;
    }

    public final int size() {
        return this.items.size();
    }

    public final int getLimit() {
        return this.selected;
    }

    public final void removeAt(int index) {
        int old = this.selected;
        this.selected = index;
        this.selectionListeners.notifyIndex(old, index);
    }

    /**
     * Takes the Vector itself and drops all checked flags.
     */
    public final void setItems(Vector items) {
        this.items = items == null ? new Vector() : items;
        this.checked.clear();
        if (this.selected >= this.items.size()) {
            this.selected = Math.max(0, this.items.size() - 1);
        }
        this.dataListeners.notifyRange(this.items.size(), 0);
    }

    public final void add(Object item) {
        this.items.addElement(item);
        this.dataListeners.notifyRange(this.items.size(), this.items.size() - 1);
    }

    /**
     * Removes every entry; the selection goes back to 0.
     */
    public final void clear() {
        setItems(new Vector());
        removeAt(0);
    }

    public final Vector getItems() {
        return this.items;
    }

    public final void setData(Vector items) {
        setItems(items);
    }

    public final int getCount() {
        return size();
    }

    public final Object getItemAt(int index) {
        return get(index);
    }

    /**
     * Takes the entry at index out of the list; the selection stays inside the list.
     */
    public final void remove(int index) {
        if (index < 0 || index >= this.items.size()) {
            return;
        }
        this.items.removeElementAt(index);
        for (int i = index; i <= this.items.size(); i++) {
            Object flag = this.checked.remove(new Integer(i + 1));
            if (flag != null) {
                this.checked.put(new Integer(i), flag);
            } else {
                this.checked.remove(new Integer(i));
            }
        }
        if (this.selected >= this.items.size()) {
            this.selected = Math.max(0, this.items.size() - 1);
        }
        this.dataListeners.notifyRange(this.items.size(), index);
    }

    public final void removeItem(int index) {
        remove(index);
    }

    public final void addListener(ResizeListener listener) {
        this.dataListeners.addListener(listener);
    }

    public final void removeListener(ResizeListener listener) {
        this.dataListeners.removeListener(listener);
    }

    public final void addObserver(PositionListener observer) {
        this.selectionListeners.addListener(observer);
    }

    public final void removeObserver(PositionListener observer) {
        this.selectionListeners.removeListener(observer);
    }

    /**
     * Drops the checked flags, so every entry reads as checked again.
     */
    public final void refresh() {
        this.checked.clear();
    }

    public final boolean isChecked(int index) {
        Boolean flag = (Boolean) this.checked.get(new Integer(index));
        return flag == null || flag.booleanValue();
    }

    public final void setChecked(int index, boolean state) {
        this.checked.put(new Integer(index), state ? Boolean.TRUE : Boolean.FALSE);
    }
}
