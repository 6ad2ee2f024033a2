/*
 * Puts each loaded image into the PhotoScreen preview, ignoring null images, and clears the
 * preview when the item changes.
 */
package unnamed;

final class MenuListener2 implements ItemCallback2 {
	private final PhotoScreen screen;

	MenuListener2(PhotoScreen screen) {
		this.screen = screen;
	}

	public final void onItemSelected(String key, Image2 image, int index) {
		if(image != null) {
			PhotoScreen.getPreview(this.screen).setImage(image);
		}
	}

	public final void onItemChanged(String key, int index) {
		PhotoScreen.getPreview(this.screen).clearImage();
	}
}
