/*
 * Handles a command by having the owning FriendScreen2 show a confirmation built from two
 * string-table entries.
 */
package unnamed;

final class AlertListener implements CommandListener2 {
	private final FriendScreen2 owner;

	AlertListener(FriendScreen2 owner) {
		this.owner = owner;
	}

	@Override
	public void onCommand(CommandEvent e) {
		owner.showConfirm(StringTable.getString(180),
				StringTable.getString(227), 103);
	}
}
