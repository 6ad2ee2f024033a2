package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A small cache of looked-up strings by id. Entries are kept in the order they were put, and
 * setSize trims the oldest ones until at most that many remain (setSize(0) empties it).
 */
public final class LruCache {
    private final Hashtable entries = new Hashtable();
    private final Vector order = new Vector();

    public final boolean contains(Integer key) {
        return entries.containsKey(key);
    }

    public final Object get(Integer key) {
        return entries.get(key);
    }

    public final void put(Integer key, String value) {
        if (entries.put(key, value) == null) {
            order.addElement(key);
        }
    }

    public final int size() {
        return entries.size();
    }

    public final void setSize(int size) {
        while (order.size() > size) {
            entries.remove(order.elementAt(0));
            order.removeElementAt(0);
        }
    }
}
