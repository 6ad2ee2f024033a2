/*
 * Contract for an openable component whose selection is addressed by x and y.
 */
package unnamed;

public interface ListNavigator
{
    boolean isOpen();
    
    boolean canSelect(final int x, final int y);
    
    void setSelection(final int x, final int y);
    
    boolean hasSelection();
}
