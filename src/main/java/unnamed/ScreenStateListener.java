package unnamed;

/**
 * Callback for screen changes. On show, it reactivates the main screen's list selection only
 * before boot is done.
 */
final class ScreenStateListener implements ActionCallback {
	private final SendResultListener owner;

	ScreenStateListener(SendResultListener owner) {
		this.owner = owner;
	}

	public final void onHide(int unused) {
    }

	public final void onShow(int unused) {
        if (!AppSessionStore.bootDone && ChatRoomScreen.getMainScreen(SendResultListener.getOwner(owner)) != null && ChatRoomScreen.getMainScreen(SendResultListener.getOwner(owner)).isReady()) {
            if (ChatRoomScreen.getMainScreen(SendResultListener.getOwner(owner)).getListPanel() != null && ChatRoomScreen.getMainScreen(SendResultListener.getOwner(owner)).getListPanel().isReady()) {
                // A ready list takes priority. The command panel is refreshed only when the list
                // is not ready and the west panel exists.
                ChatRoomScreen.getMainScreen(SendResultListener.getOwner(owner)).getListPanel().activateSelected();
                return;
            }
            if (MainScreen.westPanelOf(ChatRoomScreen.getMainScreen(SendResultListener.getOwner(owner))) != null) {
                SendResultListener.getOwner(owner).getCommandPanel().update(ChatRoomScreen.getCommandItems(SendResultListener.getOwner(owner)));
            }
        }
    }
}
