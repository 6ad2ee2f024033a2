/*
 * Titled list box for a ChatPanel: each scroll also calls ChatRoomScreen.sendMessage with
 * ChatPanel.a_27(owner), and reaching the page end queues a ListBoxRefreshTask when u_3() returns
 * 1, before the usual page-end handling.
 */
package unnamed;

final class RefreshableListBox extends TitledListBox {
	private final ChatPanel owner;

	RefreshableListBox(ChatPanel owner, String title, ChatRoomScreen screen) {
		super(title);
		this.owner = owner;
	}

	public final void onScrolled(int x, int y) {
		super.onScrolled(x, y);
		ChatRoomScreen.sendMessage(ChatPanel.a_27(this.owner));
	}

	public final void onPageEnd(int x, int y) {
		if (this.u_3() == 1) {
			Engine.a().a(new ListBoxRefreshTask(this));
		}

		super.onPageEnd(x, y);
	}

	static ChatPanel getOwner(RefreshableListBox listBox) {
		return listBox.owner;
	}
}
