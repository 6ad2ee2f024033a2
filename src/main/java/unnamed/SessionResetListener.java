/*
 * Ignores confirm; on cancel clears the owner's pendingRequestId and the value set by
 * setVipFriend, then navigates back.
 */
package unnamed;

final class SessionResetListener implements StepListener {
	private final FriendSelectScreen owner;

	SessionResetListener(FriendSelectScreen owner) {
		this.owner = owner;
	}

	public final void onProgress(int choice) {
	}

	public final void onComplete(int choice) {
		owner.pendingRequestId = -1;
		FriendSelectScreen.setVipFriend(owner, (Form) null);
		AppController.getInstance().goBack();
	}
}
