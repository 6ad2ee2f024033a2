/*
 * List box that passes scroll events to its parent only while ChatPanel.a_26(owner).isBarVisible()
 * is false.
 */
package unnamed;

final class GuardedListBox extends ChatSearchField {
	private final ChatPanel owner;

	GuardedListBox(ChatPanel owner, ChatRoomScreen screen) {
		this.owner = owner;
	}

	public final void onScrolled(int x, int y) {
		if (!ChatPanel.a_26(this.owner).isBarVisible()) {
			super.onScrolled(x, y);
		}
	}
}
