/*
 * Callback told the new width and height after a size change.
 */
package unnamed;

public interface PositionListener {

	void onSizeChanged(int newWidth, int newHeight);
}
