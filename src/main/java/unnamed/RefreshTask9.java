/*
 * Runnable that refreshes the given PlaylistScreen when run.
 */
package unnamed;

final class RefreshTask9 implements Runnable {
	private final PlaylistScreen owner;

	RefreshTask9(PlaylistScreen screen) {
		this.owner = screen;
	}

	public final void run() {
		owner.refresh();
	}
}
