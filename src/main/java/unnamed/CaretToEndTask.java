/*
 * Moves the owner screen's input caret to the end of its text, shows the cursor, then calls the
 * field's onCommit.
 */
package unnamed;

final class CaretToEndTask implements Runnable {
	
	private final InputScreen owner;
	
	CaretToEndTask(InputScreen owner) {
		this.owner = owner;
	}
	
	public final void run() {
		owner.inputField.setCaretPosition(owner.inputField.getText().length());
		owner.inputField.setCursorVisible(true);
		owner.inputField.onCommit();
	}
}
