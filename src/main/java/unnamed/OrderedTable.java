/*
 * Hashtable paired with a Vector of keys, so values can be found by key or walked in insertion
 * order by index; each change updates both under the object's lock. size and isEmpty read the key
 * list without that lock.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class OrderedTable {
   private Hashtable map;
   private Vector keys;

   public OrderedTable() {
      this.map = new Hashtable();
      this.keys = new Vector();
   }

   public final int size() {
      return this.keys.size();
   }

   public final boolean isEmpty() {
      return this.keys.isEmpty();
   }

   public final synchronized void put(Object key, Object value) {
      this.map.put(key, value);
      this.keys.addElement(key);
   }

   public final synchronized boolean containsKey(Object key) {
      return this.map.containsKey(key);
   }

   public final synchronized Object get(Object key) {
      return this.map.get(key);
   }

   public final synchronized Object keyAt(int index) {
      return this.keys.elementAt(index);
   }

   /**
    * Looks up the key at the index, then its value; an index out of range throws from the Vector.
    */
   public final synchronized Object valueAt(int index) {
      return this.map.get(this.keys.elementAt(index));
   }

   public final synchronized void remove(Object key) {
      this.map.remove(key);
      this.keys.removeElement(key);
   }

   /**
    * Removes by position, taking the key from the list before deleting it from both.
    */
   public final synchronized void removeAt(int index) {
      this.map.remove(this.keys.elementAt(index));
      this.keys.removeElementAt(index);
   }

   public final synchronized void clear() {
      this.map.clear();
      this.keys.removeAllElements();
   }
}
