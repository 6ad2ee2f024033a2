/*
 * Ignores progress; on completion with any code, it refreshes the dialog reached through
 * GreetingInputListener.getOwner.
 */
package unnamed;

final class ShowDialogListener implements StepListener {
	
	private final GreetingInputListener owner;
	
	ShowDialogListener(GreetingInputListener owner) {
		this.owner = owner;
	}
	
	public final void onProgress(int percent) {
	}
	
	public final void onComplete(int code) {
		GreetingInputListener.getOwner(owner).dialog.refresh();
	}
}
