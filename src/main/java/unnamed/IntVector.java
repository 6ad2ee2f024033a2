/*
 * Growable array of primitive ints with Vector-style methods, so values are stored without
 * wrapping. Only the no-argument constructor is public, giving capacity 10 and doubling growth;
 * every add or insert first checks capacity, and ensureCapacity copies the live elements into a
 * larger array. Removal shifts later elements left and writes -1 into freed slots. Most methods
 * lock on the instance, though size and isEmpty read count without locking.
 */
package unnamed;

import java.util.Enumeration;

/**
 * A dynamic array of <code>int</code> values. Provides synchronized access
 * to an internal <code>int[]</code> that grows as elements are added,
 * supporting the Enumeration interface for iteration.
 */
public final class IntVector {
    // ---- Instance fields ----

    /**
     * Internal array holding the vector's elements.
     */
    protected int[] elements;

    /**
     * Number of valid elements stored in the vector.
     */
    protected int count;

    /**
     * Amount by which the internal storage grows when full.
     * A value of <code>0</code> means the array size is doubled.
     */
    private int growth;

    // ---- Constructors ----

    /**
     * Creates a vector with the specified initial storage capacity.
     *
     * @param initialCapacity the initial number of slots allocated
     * @param growAmount      the amount to increase storage on each growth
     * @throws IllegalArgumentException if the initial capacity is negative
     */
    private IntVector(int initialCapacity, int growAmount) {
        // Zero capacity is allowed; the first add then grows straight to the needed size.
        if (initialCapacity < 0)
            throw new IllegalArgumentException(
                    new StringBuffer().append("Illegal Capacity: ").append(initialCapacity).toString());
        this.elements = new int[initialCapacity];
        this.growth = growAmount;
    }

    /**
     * Creates a vector with the specified initial capacity and a default
     * growth value of <code>0</code> (doubling).
     *
     * @param initialCapacity the initial number of slots allocated
     * @throws IllegalArgumentException if the initial capacity is negative
     */
    private IntVector(int initialCapacity) {
        this(initialCapacity, 0);
    }

    /**
     * Creates a vector with a default initial capacity of <code>10</code>
     * and a growth value of <code>0</code> (doubling).
     */
    public IntVector() {
        this(10);
    }

    // ---- Internal helper ----

    /**
     * Ensures the internal storage array is large enough to hold
     * at least <code>minSize</code> elements.
     *
     * @param minSize the minimum number of elements required
     */
    private void ensureCapacity(int minSize) {
        int currentSize = this.elements.length;
        int[] oldData = this.elements;
        // Growth 0 doubles the array: capacity 10 becomes 20, and 20 becomes 40.
        int newSize = growth > 0 ? currentSize + growth : currentSize << 1;

        // Doubling a zero-length array still gives 0, so the requested minimum wins; from capacity
        // 0, adding one element gives capacity 1.
        if (newSize < minSize) {
            newSize = minSize;
        }

        this.elements = new int[newSize];
        // Only the first count slots are copied; the rest of the new array starts at 0.
        System.arraycopy(oldData, 0, this.elements, 0, this.count);
    }

    // ---- Public API ----

    /**
     * Returns the number of elements currently in the vector.
     *
     * @return the number of elements
     */
    public final int size() {
        return count;
    }

    /**
     * Returns <code>true</code> if this vector contains no elements.
     *
     * @return <code>true</code> if the vector is empty
     */
    public final boolean isEmpty() {
        return count == 0;
    }

    /**
     * Returns an enumeration of the elements in this vector.
     *
     * @return an enumeration of the elements
     */
    private synchronized Enumeration enumerate() {
        return new IntVectorEnumerator(this);
    }

    // ---- Element access ----

    /**
     * Returns the index of the first occurrence of the given value.
     * The search always starts at index <code>0</code>; <code>startIndex</code>
     * is not used.
     *
     * @param targetValue the value to search for
     * @param startIndex  not used
     * @return the index of the first occurrence, or <code>-1</code> if
     *         the value is not found
     */
    public final synchronized int indexOf(int targetValue, int startIndex) {
        // Linear scan from 0 up to count; slots past count are never compared, so the -1 fill
        // values there cannot match.
        for (int i = 0; i < this.count; i++) {
            if (targetValue == this.elements[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the element at the specified index.
     *
     * @param index the index of the element to return
     * @return the element at the specified index
     * @throws ArrayIndexOutOfBoundsException when the index is out of range
     */
    public final synchronized int elementAt(int index) {
        // Indexes at or past count fail here even when the backing array is larger, so freed slots
        // are never returned.
        if (index >= this.count) {
            throw new ArrayIndexOutOfBoundsException(
                    new StringBuffer().append(index).append(" >= ").append(this.count).toString());
        }
        // A negative index passes the first check, fails on the array access and is rethrown with
        // a "< 0" message; for example -2 gives "-2 < 0".
        try {
            return this.elements[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArrayIndexOutOfBoundsException(
                    new StringBuffer().append(index).append(" < 0").toString());
        }
    }

    /**
     * Sets the element at the specified index.
     *
     * @param value the new value to store
     * @param index the index to replace
     * @throws ArrayIndexOutOfBoundsException when the index is out of range
     */
    public final synchronized void setElementAt(int value, int index) {
        if (index >= this.count) {
            throw new ArrayIndexOutOfBoundsException(
                    new StringBuffer().append(index).append(" >= ").append(this.count).toString());
        }
        // Writes only within the live range; it cannot extend the vector.
        this.elements[index] = value;
    }


    /**
     * Inserts the given item at the front of the vector, shifting all
     * existing elements to the right. The <code>index</code> argument
     * is not used.
     *
     * @param value the value to insert
     * @param index not used
     */
    public final synchronized void insertElementAt(int value, int index) {
        int newSize = this.count + 1;

        // count + 1 is non-positive only when count is Integer.MAX_VALUE and the sum overflows.
        if (newSize <= 0) {
            throw new ArrayIndexOutOfBoundsException(
                    new StringBuffer().append(0).append(" > ").append(this.count).toString());
        }

        if (newSize > this.elements.length) {
            ensureCapacity(newSize);
        }

        // Shifts all live elements one slot right with an overlapping copy, so [4, 7] becomes [4,
        // 4, 7] before slot 0 is overwritten, giving [v, 4, 7].
        System.arraycopy(this.elements, 0, this.elements, 1, this.count);

        this.elements[0] = value;
        this.count++;
    }

    // ---- Mutation ----

    /**
     * Adds the given value to the end of the vector.
     *
     * @param value the value to add
     */
    public final synchronized void addElement(int value) {
        int newSize = this.count + 1;
        if (newSize > this.elements.length) {
            ensureCapacity(newSize);
        }
        // Stores at the old count and then increments; with 10 slots full, the 11th add first
        // doubles capacity to 20.
        this.elements[this.count++] = value;
    }

    /**
     * Removes the first occurrence of the given value from the vector,
     * shifting subsequent elements left.
     *
     * @param value the value to remove
     * @return <code>true</code> if the value was found and removed
     */
    public final synchronized boolean removeElement(int value) {
        // Finds only the first match, so one call removes one occurrence of a duplicate.
        int index = indexOf(value, 0);
        if (index >= 0) {
            removeElementAt(index);
            return true;
        }
        return false;
    }

    /**
     * Removes the element at the specified index, shifting all
     * subsequent elements to the left.
     *
     * @param index the index of the element to remove
     * @throws ArrayIndexOutOfBoundsException when the index is out of range
     */
    public final synchronized void removeElementAt(int index) {
        if (index >= this.count) {
            throw new ArrayIndexOutOfBoundsException(
                    new StringBuffer().append(index).append(" >= ").append(this.count).toString());
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        // Skips the copy when removing the last element; removing index 1 of [2, 5, 3] moves 3
        // down to give [2, 3].
        if (this.count - index - 1 > 0) {
            System.arraycopy(this.elements, index + 1, this.elements, index, this.count - index - 1);
        }
        this.count--;
        // The freed slot at the new count is set to -1.
        this.elements[this.count] = -1;
    }

    /**
     * Removes all elements from the vector. After this call returns,
     * the count is zero.
     */
    public final synchronized void removeAllElements() {
        for (int i = 0; i < this.count; i++) {
            // The array keeps its capacity; only the used slots are overwritten with -1.
            this.elements[i] = -1;
        }
        this.count = 0;
    }

    /**
     * Returns a string representation of this vector, containing
     * the element values separated by commas and surrounded by brackets.
     * For example, <code>[2, 5, 3]</code>.
     *
     * @return a string representation of this vector
     */
    public final synchronized String toString() {
        int lastIndex = this.count - 1;
        StringBuffer sb = new StringBuffer();
        Enumeration enu = enumerate();

        sb.append("[");
        // Loops count times, taking one element per pass and adding a separator after every
        // element but the last; an empty vector gives "[]".
        for (int i = 0; i <= lastIndex; ) {
            sb.append(enu.nextElement());
            if (i < lastIndex) {
                sb.append(", ");
            }
            i++;
        }
        sb.append("]");

        return sb.toString();
    }
}
