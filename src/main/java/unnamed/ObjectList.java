/*
 * Growable object array that supports appending, reading by index and counting.
 */
package unnamed;

public final class ObjectList {
    private Object[] items;
    private int count;

    public ObjectList() {
        this(6);
    }

    private ObjectList(int initialCapacity) {
        items = new Object[initialCapacity];
    }

    /**
     * Reads the backing array directly, so an index at or past size but within capacity returns
     * null instead of throwing.
     */
    public final Object elementAt(int index) {
        return items[index];
    }

    public final void addElement(Object element) {
        int i;
        // New capacity is the old capacity times 3/2 plus 1, and at least the size needed. The
        // seventh add to the default 6 slots grows the array to 10.
        if ((i = count + 1) > items.length) {
            int i2;
            if ((i2 = (items.length * 3 >> 1) + 1) < i) {
                i2 = i;
            }
            Object[] objects1;
            System.arraycopy(objects1 = items, 0, items = new Object[i2], 0, count);
        }
        items[count++] = element;
    }

    public final int size() {
        return count;
    }
}
