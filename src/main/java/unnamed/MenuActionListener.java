/*
 * Carries out the chat room menu action chosen by the code given at construction: muting,
 * unmuting, or starting or cancelling a download for the screen's friend. Cancel does nothing.
 */
package unnamed;

final class MenuActionListener implements MenuCallback {
	private final int actionCode;
	private final ChatRoomScreen owner;

	MenuActionListener(ChatRoomScreen owner, int actionCode) {
		this.owner = owner;
		this.actionCode = actionCode;
	}

	public final void onAction(int i) {
		switch (actionCode) {
			case -503:
				ChatRoomScreen.setMuted(true);
				return;
			case -504:
				ChatRoomScreen.setMuted(false);
				return;
			case -545:
				DownloadManager.getInstance().start(owner.friend);
				return;
			case -546:
				DownloadManager.getInstance().cancel(owner.friend);
				break;
		}
	}

	public final void onCancel(int i) {}
}
