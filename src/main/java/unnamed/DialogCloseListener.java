/*
 * Ignores progress; on completion with any code, it refreshes the owner's screen status input when
 * that input is not null.
 */
package unnamed;

final class DialogCloseListener implements StepListener {
	
	private final UpdateStatusListener owner;
	
	DialogCloseListener(UpdateStatusListener owner) {
		this.owner = owner;
	}
	
	public final void onProgress(int percent) {
	}
	
	public final void onComplete(int code) {
		if (UpdateStatusListener.getOwner(owner).statusInput != null)
			UpdateStatusListener.getOwner(owner).statusInput.refresh();
	}
}
