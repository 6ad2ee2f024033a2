package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Boxes each long as a Long on each call. The index moves forward only inside the lock on the
 * vector.
 */
public final class LongVectorEnumerator implements Enumeration {
	private LongVector vector;
	private int index;

	LongVectorEnumerator(LongVector owner) {
		vector = owner;
		index = 0;
	}

	/**
	 * This check is made without holding the lock, so a concurrent removal can still lead
	 * nextElement to throw.
	 */
	public final boolean hasMoreElements() {
		if (index < vector.elementCount) {
			return true;
		}
		return false;
	}

	public final Object nextElement() {
        synchronized (vector) {
            if (index < vector.elementCount) {
                return new Long(vector.elementData[index++]);
            }
        }
        throw new NoSuchElementException("VectorEnumerator");
    }
}
