/*
 * Repaints the grid, then scrolls it back to the top.
 */
package unnamed;

final class ResetViewTask implements Runnable {
	
	private final ThumbnailGrid owner;
	
	ResetViewTask(ThumbnailGrid owner) {
		this.owner = owner;
	}
	
	public final void run() {
		owner.repaint();
		owner.setScrollY(0);
	}
}
