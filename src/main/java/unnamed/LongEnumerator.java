/*
 * Enumerates a LongList from index 0 and boxes each element as a Long.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class LongEnumerator implements Enumeration {
    private int index;
    private LongList source;

    LongEnumerator(LongList source) {
        this.source = source;
        this.index = 0;
    }

    public final boolean hasMoreElements() {

        if (this.index < this.source.size()) {
            return true;
        }
        return false;
    }

    /**
     * The bounds check and the increment run under the list's lock, but hasMoreElements does not
     * lock. A list that shrinks between the two calls therefore makes this throw
     * NoSuchElementException.
     */
    public final Object nextElement() {
        synchronized (this.source) {

            if (this.index < this.source.size()) {

                return new Long(this.source.get(this.index++));
            }
        }
        throw new NoSuchElementException("VectorEnumerator");
    }
}
