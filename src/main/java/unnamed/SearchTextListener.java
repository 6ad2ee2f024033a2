/*
 * Calls SuggestionPopup.dismissAll; for a non-null string it inserts it into the owner's input
 * field and commits, then requests garbage collection.
 */
package unnamed;

final class SearchTextListener implements KeyHandler {
	
	private final InputScreen owner;
	
	SearchTextListener(InputScreen owner) {
		this.owner = owner;
	}
	
	public final void onInput(String s) {
		SuggestionPopup.dismissAll();
		if (s != null) {
			owner.inputField.insertText(s);
			owner.inputField.onCommit();
		}
		System.gc();
	}
}
