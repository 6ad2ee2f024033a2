/*
 * Growable array of ints, with every public method except size and isEmpty synchronized. Elements
 * sit in data[0..size): add appends, insertAt pushes to the front, removeAt shifts the tail left,
 * and grow reallocates when the array is full. Slots freed by removeAt or clear are set to -1.
 */
package unnamed;

public final class IntList {

    private int[] data;
    private int size;
    /**
     * Stays 0 in every constructor, so grow doubles the capacity.
     */
    private int capacityIncrement;

    private IntList(int capacity, int increment) {
        if (capacity < 0) {
            throw new IllegalArgumentException(new StringBuffer().append("Illegal Capacity: ").append(capacity).toString());
        }
        this.data = new int[capacity];
        capacityIncrement = 0;
    }

    private IntList(int capacity) {
        // Every public construction ends here with a starting capacity of 10.
        this(10, 0);
    }

    public IntList() {
        this(10);
    }

    private void grow(int minCapacity) {
        int capacity = this.data.length;
        int[] old = this.data;
        // The new capacity is twice the old one, or minCapacity if that is larger; e.g. adding an
        // 11th element to a 10-slot array gives 20 slots, and only the first size elements are
        // copied.
        if ((capacity = capacityIncrement > 0 ? capacity + capacityIncrement : capacity << 1) < minCapacity) {
            capacity = minCapacity;
        }
        this.data = new int[capacity];
        System.arraycopy(old, 0, this.data, 0, size);
    }

    public final int size() {
        return size;
    }

    public final boolean isEmpty() {
        if (size == 0) {
            return true;
        }
        return false;
    }

    public final synchronized int indexOf(int elem, int index) {
        for (int i = 0; i < this.size; i++) {
            if (elem == this.data[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An index at or past size is rejected up front; a negative index fails on the array access
     * and is rethrown with a "< 0" message.
     */
    public final synchronized int get(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        }
        try {
            return this.data[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" < 0").toString());
        }
    }

    public final synchronized void set(int elem, int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        }
        this.data[index] = elem;
    }

    public final synchronized void removeAt(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        int moved;
        // Moves the elements after index one slot left; e.g. with size 5 and index 1, elements
        // 2..4 go to 1..3, then slot 4 is reset to -1.
        if ((moved = size - index - 1) > 0) {
            System.arraycopy(this.data, index + 1, this.data, index, moved);
        }
        this.size--;
        this.data[size] = -1;
    }

    // Always inserts at the front; the index argument is not used.
    public final synchronized void insertAt(int elem, int index) {
        int newSize = this.size + 1;
        // newSize can only drop to 0 or below if size has overflowed int.
        if (newSize <= 0) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(0).append(" > ").append(size).toString());
        }
        if (newSize > this.data.length) {
            grow(newSize);
        }
        System.arraycopy(this.data, 0, this.data, 1, size);
        this.data[0] = elem;
        this.size++;
    }

    public final synchronized void add(int elem) {
        int newSize;
        if ((newSize = this.size + 1) > this.data.length) {
            grow(newSize);
        }
        this.data[this.size++] = elem;
    }

    public final synchronized boolean removeElement(int elem) {
        int value = elem;
        IntList self = this;
        int index;
        // Removes only the first matching value, found by indexOf scanning from position 0.
        if ((index = indexOf(value, 0)) >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    public final synchronized void clear() {
        for (int i = 0; i < size; i++) {
            this.data[i] = -1;
        }
        this.size = 0;
    }
}
