/*
 * Callback for pointer movement, receiving the new x and y coordinates.
 */
package unnamed;

public interface PointerListener {
   void onPointerMoved(int x, int y);
}
