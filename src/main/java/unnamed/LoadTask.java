/*
 * Feeds the account's stored messages to the screen's room loading, with the flag false.
 */
package unnamed;

final class LoadTask implements Runnable {
	private final CreateGroupScreen screen;

	LoadTask(CreateGroupScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.onRoomsLoaded(AppData.getAccountMessages(), false);
	}
}
