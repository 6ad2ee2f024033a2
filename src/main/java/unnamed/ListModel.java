package unnamed;

import java.util.Vector;

/**
 * Model of a ListView: the entries, the selected index ("limit") with its listeners, and a flag
 * per entry (checked; entries never set read as checked) that cell renderers use to load an
 * entry's picture once.
 */
public interface ListModel {
    Object get(int index);

    int size();

    /**
     * The selected index.
     */
    int getLimit();

    /**
     * Selects the entry at index and tells the observers (old index, new index).
     */
    void removeAt(int index);

    void setItems(Vector items);

    void add(Object item);

    /**
     * Told (count, index) when entries change.
     */
    void addListener(ResizeListener listener);

    void removeListener(ResizeListener listener);

    /**
     * Told (old, new) when the selection changes.
     */
    void addObserver(PositionListener observer);

    void removeObserver(PositionListener observer);

    void refresh();

    boolean isChecked(int index);

    void setChecked(int index, boolean checked);
}
