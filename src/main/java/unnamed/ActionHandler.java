/*
 * Callback interface with two hooks that implementers fill in: onShow and onHide.
 */
package unnamed;

public interface ActionHandler
{
    public abstract void onShow();

    public abstract void onHide();
}
