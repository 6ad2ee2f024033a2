package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates an IntList's ints as Integer objects; reads size and elements directly, so changes to
 * the list during enumeration are seen.
 */
final class IntVectorEnumerator implements Enumeration {
  private IntList vector;
  private int count;

  IntVectorEnumerator(IntList vector) {
    this.vector = vector;
    this.count = 0;
  }

  public final boolean hasMoreElements() {
    return (count < vector.size) ? true : false;
  }

  public final Object nextElement() {
    // Locks the list so the bounds check and the read happen together.
    synchronized (vector) {
      if (count < vector.size) {
        return new Integer(vector.elements[count++]);
      }
    }
    throw new NoSuchElementException("VectorEnumerator");
  }
}
