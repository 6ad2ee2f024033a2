/*
 * Contract for an element that reports focus and activity, hit-tests a point and moves to a
 * position.
 */
package unnamed;

public interface Navigable
{
    public abstract boolean hasFocus();

    public abstract boolean containsPoint(int i, int j);

    public abstract void moveTo(int i, int j);

    public abstract boolean isActive();
}
