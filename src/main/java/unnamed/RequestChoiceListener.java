package unnamed;

/**
 * The choice on a waiting friend request: 1001 accepts, 1002 declines, any other code changes
 * nothing; the menu is rebuilt after.
 */
final class RequestChoiceListener implements ItemCallback {

	RequestChoiceListener(UserProfileScreen listener, ChatOptionsScreen dlg) {
		this.listener = listener;
		this.dlg = dlg;
	}

	private final UserProfileScreen listener;
	private final ChatOptionsScreen dlg;
	public final void onItemChanged(ChatOptionsScreen source, int resultCode) {
		// The dialog is dismissed before any code check, so it closes even on an unknown code.
		this.dlg.dismiss();
		if (resultCode == 1001) {
			listener.applyFriendState(UserProfileScreen.getFriendRecord(listener), true);
		}
		else if (resultCode == 1002) {
			listener.applyFriendState(UserProfileScreen.getFriendRecord(listener), false);
		}
		UserProfileScreen.refreshMenu(this.listener);
	}

	public final void onItemSelected(ChatOptionsScreen source) {
		UserProfileScreen.refreshMenu(this.listener);
	}
}
