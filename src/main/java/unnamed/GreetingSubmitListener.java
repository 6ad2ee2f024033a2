package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Callback for the greeting input box: a non-blank entry is saved for the current friend and the
 * menu rebuilt, a blank one gets a warning instead.
 */
final class GreetingSubmitListener implements ResultCallback2 {

	GreetingSubmitListener(FriendScreen2 listener, InputScreen parentScreen) {
		this.listener = listener;
		this.parentScreen = parentScreen;
	}

	private final FriendScreen2 listener;
	private final InputScreen parentScreen;
	public final void onResult(String result) {
		// A null result is ignored, so the menu is not rebuilt here.
		if(result == null)
			return;
		
		// Whitespace-only input trims to "" and takes the warning branch, so blank greetings are
		// never saved.
		String greeting = result.trim();
		if (!greeting.equals("")) {
			
			SessionManager.showAlert(StringTable.getString(207), StringTable
					.getString(205));
			
			FriendCacheManager.getInstance()
					.saveGreeting(FriendScreen2.getFriend(this.listener), greeting);

			FriendScreen2.invokeRebuildMenu(this.listener);
			return;
		} else {

			// nguoi dung nhan ok khi khong nhap lời chao
			SessionManager.getDialogHandler().showMessage(StringTable.getString(86),
					"Vui lòng nhập nội dung lời chào!", AlertType.WARNING, new EmptyGreetingListener(this));
		}
	}
	/**
	 * On error nothing is saved; only the friend menu is rebuilt.
	 */
	public final void onError(String error) {
		FriendScreen2.invokeRebuildMenu(listener);
		
	}

	static InputScreen getParentScreen(GreetingSubmitListener listener) {
		return listener.parentScreen;
	}
}
