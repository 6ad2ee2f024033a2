/*
 * A text field tied to an input screen: it hides the cursor after each setText and sends
 * openSuggestions to InputScreen.openPicker.
 */
package unnamed;

final class InputFieldWatcher extends VietnameseTextField {
	
	private final InputScreen owner;
	
	InputFieldWatcher(InputScreen owner) {
		this.owner = owner;
	}
	
	public final void setText(String s) {
		super.setText(s);
		setCursorVisible(false);
	}
	
	public final void openSuggestions() {
		InputScreen.openPicker(owner);
	}
	
}
