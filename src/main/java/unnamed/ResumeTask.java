/*
 * Re-lays out the screen's form, then focuses it and selects its first entry.
 */
package unnamed;

final class ResumeTask implements Runnable {
	private final CreateGroupScreen screen;

	ResumeTask(CreateGroupScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		CreateGroupScreen.getForm(screen).relayout();
		CreateGroupScreen.getForm(screen).requestFocus();
		CreateGroupScreen.getForm(screen).setSelectedIndex(0);
	}
}
