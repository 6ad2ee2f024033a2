/*
 * Passes resize events to the list view's resize and turns any position change into a repaint; the
 * package constructor delegates to a private two-argument one.
 */
package unnamed;

final class ScreenEventForwarder implements ResizeListener, PositionListener {
	
	private final ListView screen;
	
	private ScreenEventForwarder(ListView screen, byte unused) {
		this.screen = screen;
	}
	
	public final void onResize(int width, int height) {
		screen.resize(width, height);
	}
	
	public final void onSizeChanged(int position, int moveDirection) {
		screen.repaint();
	}
	
	ScreenEventForwarder(ListView screen) {
		this(screen, (byte) 0);
	}
}
