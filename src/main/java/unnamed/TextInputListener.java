/*
 * Receives the group name typed on the create-group screen: a non-blank name creates the group
 * with surrounding spaces removed, a blank or null one shows an error alert, and cancelling shows
 * a notice.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class TextInputListener implements TextResultCallback {
	private final CreateGroupScreen screen;

	TextInputListener(CreateGroupScreen screen) {
		this.screen = screen;
	}

	public final void onSubmit(String text) {
		if (text != null && text.trim().length() > 0) {
			// Commands are restored before creation starts.
			screen.populateCommands();
			screen.onCreateGroup(text.trim());
		} else {
			AppController.getAlertHandler().show(StringResources.get(176),
					StringResources.get(605), AlertType.ERROR, new ProgressListener2(
							this));
		}
	}

	public final void onCancel(String text) {
		AppContext.getInstance().showText(StringResources.get(441));
		screen.populateCommands();
	}

	/**
	 * Lets code holding only this listener reach its screen.
	 */
	static CreateGroupScreen getScreen(TextInputListener listener) {
		return listener.screen;
	}
}
