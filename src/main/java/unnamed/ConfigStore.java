/*
 * Stores settings in four int slots plus a key-value table. Most accessors are aliases that share
 * a slot. setType, setAction and setScreenId overwrite the same mode as setMode. setTarget,
 * setOrigin, setState, setScreen, setActionId and setScreenType share level. setViewState,
 * setScroll, setPage and getScrollOffset use count. The selection and selected-index accessors use
 * index.
 */
package unnamed;

import java.util.Hashtable;

public final class ConfigStore {
    /**
     * -1 is what getMode and getType return before any mode setter runs. The other three slots
     * start at 0.
     */
    private int mode = -1;
    private int level = 0;
    private int count = 0;
    private int index = 0;
    private Hashtable values = new Hashtable();

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setType(int mode) { this.mode = mode; }

    public final void setAction(int mode) { this.mode = mode; }

    public final int getType() { return this.mode; }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setTarget(int level) { this.level = level; }

    public final void setOrigin(int level) { this.level = level; }

    public final int getTarget() { return this.level; }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getSelectedIndex() { return this.index; }

    /**
     * Reads count, not index, so it matches getScroll and getPage.
     */
    public final int getScrollOffset() { return this.count; }

    public final void setScreenId(int mode) { this.mode = mode; }

    public final void setState(int level) { this.level = level; }

    public final int getState() { return this.level; }

    public final void setScreen(int level) { this.level = level; }

    public final void setActionId(int level) { this.level = level; }

    public final void setSelection(int index) { this.index = index; }

    public final int getSelection() { return this.index; }

    public final void setSelectedIndex(int index) { this.index = index; }

    public final void setViewState(int count) { this.count = count; }

    public final void setScroll(int count) { this.count = count; }

    public final int getScroll() { return this.count; }

    public final void setScreenType(int level) { this.level = level; }

    public final int getScreenType() { return this.level; }

    public final void setValue(Object key, Object value) { put(key, value); }

    public final Object getValue(Object key) { return get(key); }

    public final void setPage(int count) { this.count = count; }

    public final int getPage() { return this.count; }

    public final void put(Object key, Object value) {
        // Hashtable throws on a null key or value. This check drops such calls silently instead,
        // so put(k, null) leaves any existing entry for k in place.
        if(key != null && value != null) {
            this.values.put(key, value);
        }

    }

    public final Object get(Object key) {
        return key != null?this.values.get(key):null;
    }
}
