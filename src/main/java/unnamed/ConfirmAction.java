/*
 * On confirm calls FriendSelectScreen.showLoadErrorFor on the owner, then stops the target
 * account's messages through Flags; cancel does nothing.
 */
package unnamed;

final class ConfirmAction implements StepListener {
	private final Form target;
	private final FriendSelectScreen owner;

	ConfirmAction(FriendSelectScreen owner, Form m) {
		this.owner = owner;
		target = m;
	}

	public final void onProgress(int choice) {
		FriendSelectScreen.showLoadErrorFor(owner);
		Flags.getInstance().unmarkForm(target);
	}

	public final void onComplete(int choice) {
	}
}
