/*
 * Ignores confirm; on cancel clears the owner's pendingRequestId and the value set by
 * setVipFriend, then navigates back.
 */
package unnamed;

final class SessionResetListener implements MenuListener {
	private final FriendSelectScreen owner;

	SessionResetListener(FriendSelectScreen owner) {
		this.owner = owner;
	}

	public final void onConfirm(int choice) {
	}

	public final void onCancel(int choice) {
		owner.pendingRequestId = -1;
		FriendSelectScreen.setVipFriend(owner, (ChatMessage) null);
		DialogManager2.getNavigator().goBack();
	}
}
