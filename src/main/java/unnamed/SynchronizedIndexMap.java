/*
 * Map from long keys to values that also remembers key order. values holds the entries and keys is
 * a list giving each key a position, so entries can be read or removed by index. Mutating and
 * lookup methods lock on the instance, while size and isEmpty read only the key list, without
 * locking.
 */
package unnamed;

public final class SynchronizedIndexMap
{

	public static final Object LOCK = new Object();
	private LongHashMap values;
	private LongList keys;

	public SynchronizedIndexMap()
	{
		values = new LongHashMap();
		keys = new LongList();
	}

	public final int size()
	{
		return keys.size();
	}

	public final boolean isEmpty()
	{
		return keys.isEmpty();
	}

	public final synchronized void put(long l, Object obj)
	{
		values.put(l, obj);
		keys.add(l);
	}

	public final synchronized void putWithIndex(int i, long l, Object obj)
	{
		values.put(l, obj);
		keys.insertAt(l, i);
	}

	/**
	 * Touches only the value map, so a key not already in the list is stored but not counted by
	 * size or reachable by index.
	 */
	public final synchronized void putValue(long l, Object obj)
	{
		values.put(l, obj);
	}

	public final synchronized boolean containsKey(long l)
	{
		return values.containsKey(l);
	}

	public final synchronized Object get(long l)
	{
		return values.get(l);
	}

	public final synchronized long keyAt(int i)
	{
		return keys.get(i);
	}

	public final synchronized Object getAt(int i)
	{
		return values.get(keys.get(i));
	}

	public final synchronized void remove(long l)
	{
		values.remove(l);
		keys.removeElement(l);
	}

	/**
	 * Reads the key before removing it, because the key is needed to drop the value.
	 */
	// StickerCache's names for keyAt, containsKey and putValue (on a key already stored).
	public final long idAt(int i) { return keyAt(i); }

	public final boolean contains(long l) { return containsKey(l); }

	public final void replace(long l, Object obj) { putValue(l, obj); }

	public final synchronized void removeAt(int i)
	{
		values.remove(keys.get(i));
		keys.removeAt(i);
	}

	public final synchronized void clear()
	{
		values.clear();
		keys.clear();
	}
}
