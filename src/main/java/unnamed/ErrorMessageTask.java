/*
 * Runnable that shows an info message built from two fixed strings on the given ChatRoomScreen.
 */
package unnamed;

final class ErrorMessageTask implements Runnable {
	private final ChatRoomScreen owner;

	ErrorMessageTask(ChatRoomScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		ChatRoomScreen.showInfoOf(owner, StringResources.getString(176),
				StringResources.getString(180));
	}
}
