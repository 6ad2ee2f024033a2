package unnamed;

/**
 * Result of the follow/unfollow confirm dialog: 1001 follows, 1002 unfollows, any other code
 * changes nothing.
 */
final class ConfirmDialogListener implements ResultCallback {

	ConfirmDialogListener(FriendScreen2 listener, ConfirmDialog dlg) {
		this.listener = listener;
		this.dlg = dlg;
	}

	private final FriendScreen2 listener;
	private final ConfirmDialog dlg;
	public final void onResult(ConfirmDialog source, int resultCode) {
		// The dialog is dismissed before any code check, so it closes even on an unknown code.
		this.dlg.dismiss();
		if (resultCode == 1001) {
			listener.setFriendFollow(FriendScreen2.getFriend(listener), true);
		}
		else if (resultCode == 1002) {
			listener.setFriendFollow(FriendScreen2.getFriend(listener), false);
		}
		this.listener.getMenuBar().refresh();
	}

	public final void onComplete() {
		this.listener.getMenuBar().refresh();
	}
}
