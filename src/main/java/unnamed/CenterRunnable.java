/*
 * Recenters a CropScreen's hint overlay after a relayout and resets the crop origin to match. It
 * then clears the screen's rotating flag even when there is no overlay; e.g. owner width 240 and
 * overlay width 200 give x = 20.
 */
package unnamed;

final class CenterRunnable implements Runnable {
	private final CropScreen owner;

	CenterRunnable(final CropScreen screen) {
		this.owner= screen;
	}

	public final void run() {
		owner.relayout();
		if (CropScreen.getHintOverlay(owner) != null) {
			final int x= (owner.getWidth() - CropScreen.getHintOverlay(owner).getWidth()) / 2;
			final int y= (owner.getHeight() - CropScreen.getHintOverlay(owner).getHeight()) / 2;
			CropScreen.setCropLeft(owner, owner.getLeft() + x);
			CropScreen.setCropTop(owner, owner.getTop() + y);
			owner.resetCrop();
		}
		CropScreen.getScreen(owner).rotating= false;
	}
}
