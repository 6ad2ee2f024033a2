/*
 * Growable list of strings kept in insertion order until sort is called, with get, add and size
 * delegating to a Vector.
 */
package unnamed;

import java.util.Vector;

public final class SortedStringList {
    private Vector items = new Vector();
    
    public final void add(String s) {
        this.items.addElement(s);
    }
    
    public final String get(int i) {
        return (String)this.items.elementAt(i);
    }
    
    public final int size() {
        return this.items.size();
    }
    
    /**
     * Bubble sort by String.compareTo that swaps neighbours until one full pass makes no swap. It
     * runs in quadratic time, and null elements throw.
     */
    public final void sort() {
        boolean sorted = false;
        while(!sorted) {
            sorted = true;
            for(int i = 0; i < this.items.size()-1; i++) {
                String s1 = (String)this.items.elementAt(i);
                String s2 = (String)this.items.elementAt(i+1);
                if(s1.compareTo(s2) > 0) {
                    this.items.setElementAt(s2, i);
                    this.items.setElementAt(s1, i+1);
                    sorted = false;
                }
            }
        }
    }
}
