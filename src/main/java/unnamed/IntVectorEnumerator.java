package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates an IntVector's ints as Integer objects; reads size and elements directly, so changes to
 * the list during enumeration are seen.
 */
final class IntVectorEnumerator implements Enumeration {
  private IntVector vector;
  private int count;

  IntVectorEnumerator(IntVector vector) {
    this.vector = vector;
    this.count = 0;
  }

  public final boolean hasMoreElements() {
    return (count < vector.count) ? true : false;
  }

  public final Object nextElement() {
    // Locks the list so the bounds check and the read happen together.
    synchronized (vector) {
      if (count < vector.count) {
        return new Integer(vector.elements[count++]);
      }
    }
    throw new NoSuchElementException("VectorEnumerator");
  }
}
