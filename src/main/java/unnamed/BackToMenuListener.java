package unnamed;

/**
 * Handles the command that ends the secondary chat and returns to the friend chat.
 */
final class BackToMenuListener implements ActionCallback {
	private final FriendScreen2 listener;

	BackToMenuListener(FriendScreen2 listener) {
		this.listener = listener;
	}

	public final void onCommandSelected(int commandId) {

		// The null-payload request for the secondary chat id goes out before the local record and
		// screen are dropped.
		NetworkSender.getInstance().send(
				NetRequest.create(AppSessionStore.getSecondaryChatId(),
						null));

		// remove records
		ChatManager2.getInstance().removeRecord(
				AppSessionStore.getSecondaryChat());
		Bundle prevScr = null;
		// Scans from the top of the stack down, so prevScr is the entry just above index i.
		for (int i = ScreenStack.size() - 1; i >= 0; i--) {
			Bundle sc = ScreenStack.get(i);
			if (sc != null && sc.getType() == 3) { // friend chat
				ChatTarget fr = (ChatTarget) sc.get("FRIEND");
				if (fr != null
						&& fr.getId() == AppSessionStore
								.getSecondaryChatId()) {
					// also close the screen opened above it
					if (prevScr != null && prevScr.getType() == 28 && prevScr.getSubtype() == 155
							&& ScreenStack.size() > i + 1) {
						NoticeStore.getInstance().clear();
						ScreenStack.removeAt(i + 1);
					}
					ScreenStack.removeAt(i);
					break;
				}
			}
			prevScr = sc;
		}

		// Cleared only after the stack scan, which still needs the secondary chat id.
		AppSessionStore.clearSecondaryChat(null);
		FriendScreen2.invokeOpenChat(this.listener);
	}

	public final void onCommandCancelled(int commandId) {

	}
}
