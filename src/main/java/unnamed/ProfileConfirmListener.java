/*
 * Carries out a confirmed profile command for the owner screen; only onProgress acts, and
 * onComplete ignores the step. The command id and the owner's friend flag together choose one call
 * on Flags or GroupManager, each preceded by the same dialog.
 */
package unnamed;

final class ProfileConfirmListener implements StepListener {
	private final int commandId;

	private final UserProfileScreen owner;

	ProfileConfirmListener(UserProfileScreen owner, int commandId) {
		this.owner = owner;
		this.commandId = commandId;
	}

	public final void onProgress(int progress) {
		// Nothing happens while the owner has no friend record.
		if (UserProfileScreen.getFriendRecord(owner) == null) {
			return;
		}

		// Ids 104 to 107 act only for friends, and 100, 101 and 103 only otherwise; any other
		// pairing, such as 104 for a non-friend, does nothing.
		if (owner.isFriend) {
			switch (commandId) {
			case 104:
			{
				AppController.showDialog(StringResources.get(203),
						StringResources.get(201));
				// The record must be a Form here, or the cast throws ClassCastException.
				Flags.getInstance().addForm((Form) UserProfileScreen.getFriendRecord(owner));
				break;
			}

			case 105:
			{
				AppController.showDialog(StringResources.get(203),
						StringResources.get(201));
				Flags.getInstance().removeForm((Form) UserProfileScreen.getFriendRecord(owner));
				break;
			}

			case 106:
			{
				AppController.showDialog(StringResources.get(203),
						StringResources.get(201));
				Flags.getInstance().markForm((Form) UserProfileScreen.getFriendRecord(owner));
				break;
			}

			case 107:
			{
				AppController.showDialog(StringResources.get(203),
						StringResources.get(201));
				Flags.getInstance().unmarkForm((Form) UserProfileScreen.getFriendRecord(owner));
				break;
			}
			}

		} else {
			switch (commandId) {
			case 100:
			{
				AppController.showDialog(StringResources.get(203),
						StringResources.get(201));
				// This case passes true; case 101 differs only in passing false.
				GroupManager.getInstance()
					.setFriendState(UserProfileScreen.getFriendRecord(owner), true);
				break;
			}

			case 101:
			{
				AppController.showDialog(StringResources.get(203),
						StringResources.get(201));
				GroupManager.getInstance()
					.setFriendState(UserProfileScreen.getFriendRecord(owner), false);
				break;
			}

			case 103:
			{
				AppController.showDialog(StringResources.get(203),
						StringResources.get(201));
				GroupManager.getInstance()
					.applyAction(UserProfileScreen.getFriendRecord(owner), false);
				break;
			}
			}
		}
	}

	public final void onComplete(int progress) {
	}
}
