/*
 * Interface of two callbacks: one takes a selected index, one takes no arguments.
 */
package unnamed;

public interface MenuListener{
    public abstract void onSelect(int index);
    public abstract void build();
}
