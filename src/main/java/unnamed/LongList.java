/*
 * Growable array of longs like IntList, with every public method except size and isEmpty
 * synchronized. Values live in data[0..size): add appends, insertAt shifts the tail right to open
 * a slot, removeAt shifts it left, and grow reallocates when full. Vacated slots are set to -1.
 */
package unnamed;

public final class LongList
{

    private long data[];
    private int size;
    private int capacityIncrement;

    private LongList(int capacity, int increment)
    {
        if(capacity < 0)
            throw new IllegalArgumentException(new StringBuffer().append("Illegal Capacity: ").append(capacity).toString());
        data = new long[capacity];
        capacityIncrement = 0;
    }

    private LongList(int capacity)
    {
        this(10, 0);
    }

    public LongList()
    {
        this(10);
    }

    private void grow(int minCapacity)
    {
        int oldCapacity = data.length;
        long oldData[] = data;
        // capacityIncrement is always 0 here, so the capacity doubles, or jumps to minCapacity if
        // that is more; e.g. 10 slots grow to 20.
        int newCapacity = capacityIncrement <= 0 ? oldCapacity << 1 : oldCapacity + capacityIncrement;
        if(newCapacity < minCapacity)
            newCapacity = minCapacity;
        data = new long[newCapacity];
        System.arraycopy(oldData, 0, data, 0, size);
    }

    public final int size()
    {
        return size;
    }

    public final boolean isEmpty()
    {
        return size == 0;
    }

    /**
     * Linear scan from position 0 that returns the first match or -1.
     */
    private synchronized int indexOf(long elem, int index)
    {
        for(int i = 0; i < size; i++)
            if(elem == data[i])
                return i;

        return -1;
    }

    public final synchronized long get(int index)
    {
        if(index >= size)
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        try
        {
            return data[index];
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" < 0").toString());
        }
    }

    public final synchronized void removeAt(int index)
    {
        if(index >= size)
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        if(index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        int j = size - index - 1;
        if(j > 0)
            System.arraycopy(data, index + 1, data, index, j);
        // After the tail shifts left, the freed last slot is set to -1 and size drops by one.
        data[--size] = -1L;
    }

    public final synchronized void insertAt(long elem, int index)
    {
        int newSize = size + 1;
        // index may equal size, which appends; e.g. with size 3, index 3 is accepted but 4 throws
        // "4 > 3", and a negative index fails in arraycopy.
        if(index >= newSize)
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" > ").append(size).toString());
        if(newSize > data.length)
            grow(newSize);
        // Shifts the elements from index onward one slot right, leaving data[index] free for the
        // new value.
        System.arraycopy(data, index, data, index + 1, size - index);
        data[index] = elem;
        size++;
    }

    public final synchronized void add(long elem)
    {
        int newSize;
        if((newSize = size + 1) > data.length)
            grow(newSize);
        data[size++] = elem;
    }

    public final synchronized boolean removeElement(long elem)
    {
        long elem_local = elem;
        LongList longlist = this;
        int i;
        if((i = longlist.indexOf(elem_local, 0)) >= 0)
        {
            removeAt(i);
            return true;
        } else
        {
            return false;
        }
    }

    public final synchronized void clear()
    {
        for(int i = 0; i < size; i++)
            data[i] = -1L;
        size = 0;
    }

}
