/*
 * On confirm calls FriendSelectScreen.showLoadErrorFor on the owner, then removes the target
 * message from DownloadManager; cancel does nothing.
 */
package unnamed;

final class ConfirmAction implements MenuListener {
	private final ChatMessage target;
	private final FriendSelectScreen owner;

	ConfirmAction(FriendSelectScreen owner, ChatMessage m) {
		this.owner = owner;
		target = m;
	}

	public final void onConfirm(int choice) {
		FriendSelectScreen.showLoadErrorFor(owner);
		DownloadManager.getInstance().remove(target);
	}

	public final void onCancel(int choice) {
	}
}
