/*
 * Listener told when an item, named and indexed, is selected or changed.
 */
package unnamed;

public interface ItemCallback2
{
	void onItemSelected(String name, Image2 bmp, int index);

	void onItemChanged(String name, int index);
}
