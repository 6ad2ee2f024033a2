/*
 * Holds a Vector of list entries, a per-index state table and two listener groups. Changes to the
 * entries are reported to ResizeListener objects via notifyRange, and changes to limit are
 * reported to PositionListener objects via notifyIndex. setSource registers this list as listener
 * of an ItemLoader. Progress calls it receives are forwarded as change notices, and onFinish
 * re-announces the current limit. The checked table maps an index to 0 or 1 and returns
 * Integer.MIN_VALUE for a missing index. setFocus creates an entry, while setChecked and scrollTo
 * only change entries that already exist.
 */
package unnamed;

import java.util.Vector;

public final class ItemList implements ProgressListener3, ListModel {

    private Vector items;
    private Broadcaster listeners;
    private Broadcaster observers;
    /**
     * The value handed to PositionListener observers. Only removeAt, and select through it, change
     * this field.
     */
    private int limit;
    private ItemLoader source;
    private IntHashtable checked;

    public ItemList() {
        this.listeners = new Broadcaster();
        this.observers = new Broadcaster();
        this.limit = 0;
        this.checked = new IntHashtable();
        this.items = new Vector();
        this.checked.clear();
    }

    /**
     * Keeps the given Vector itself as the backing store and drops all per-index states. Change
     * type 2 with count 0 is announced.
     */
    public final void setItems(Vector items) {
        this.items = items;
        this.checked.clear();
        this.notifyChanged(2, 0);
    }

    public final void refresh() {
        this.checked.clear();
    }

    public final void setSource(ItemLoader source) {
        // The previous loader is detached before the new one is attached.
        if (this.source != null) {
            this.source.clearListener();
        }

        this.source = source;
        this.checked.clear();
        if (this.source != null) {
            this.source.setListener(this);
        }

    }

    public final Object get(int index) {
        return index < this.items.size() && index >= 0 ? this.items.elementAt(index) : null;
    }

    public final int size() {
        return this.items.size();
    }

    public final int getLimit() {
        return this.limit;
    }

    /**
     * Removes no element. It stores size in limit and tells observers the old and new values.
     */
    public final void removeAt(int size) {
        int old = this.limit;
        this.limit = size;
        this.observers.notifyIndex(old, this.limit);
    }

    public final void addListener(ResizeListener l) {
        this.listeners.addListener(l);
    }

    public final void removeListener(ResizeListener l) {
        this.listeners.removeListener(l);
    }

    public final void addObserver(PositionListener l) {
        this.observers.addListener(l);
    }

    public final void removeObserver(PositionListener l) {
        this.observers.removeListener(l);
    }

    public final void add(Object item) {
        this.items.addElement(item);
        this.notifyChanged(1, this.items.size());
    }

    /**
     * Removing index 0 leaves limit unchanged. Any other index sets limit to index - 1; for
     * example, removing index 4 sets it to 3. Change type 0 is then announced with the index.
     */
    public final void select(int index) {
        if (index < this.items.size() && index >= 0) {
            this.items.removeElementAt(index);
            if (index != 0) {
                this.removeAt(index - 1);
            }

            if (this.checked != null && this.checked.containsKey(index)) {
                this.checked.remove(index);
            }

            this.notifyChanged(0, index);
        }
    }

    public final void onProgress(int type, long itemCount, int bytesRead) {
        this.notifyChanged(type, bytesRead);
    }

    public final void onFinish() {
        this.observers.notifyIndex(this.limit, this.limit);
    }

    /**
     * Listeners receive the count first and the change type second.
     */
    private void notifyChanged(int index, int count) {
        this.listeners.notifyRange(count, index);
    }

    public final void setChecked(int index, boolean state) {
        // Integer.MIN_VALUE means no entry, so an index without one stays unset.
        if (this.checked.get(index) != -2147483648) {
            this.checked.put(index, state ? 1 : 0);
        }

    }

    /**
     * An index without an entry counts as checked.
     */
    public final boolean isChecked(int index) {
        boolean result = true;
        int val;
        if ((val = this.checked.get(index)) != -2147483648) {
            result = val == 1;
        }
        return result;
    }

    public final void setFocus(int index) {
        if (this.checked.get(index) == -2147483648) {
            this.checked.put(index, 0);
        }

    }

    public final void dropPlaceholder() {
        if (this.items.isEmpty()) {
            return;
        }
        Message request;
        // The first element must be a Message. It is removed only if its status is -1221.
        if ((request = (Message) this.items.elementAt(0)).getStatus() == -1221) {
            this.items.removeElementAt(0);
        }

    }

    public final void scrollTo(int index) {
        if (this.checked.get(index) != -2147483648) {
            this.checked.put(index, 1);
        }
    }

    public final int getFocus() {
        return -1;
    }

    public final int getScroll() {
        return this.items.size();
    }
}
