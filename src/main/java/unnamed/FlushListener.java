/*
 * Completion listener for the owning AppController: progress is ignored, and a completion handles
 * the controller's pending group once, if one is set.
 */
package unnamed;

final class FlushListener implements StepListener {

	private final AppController owner;
	
	FlushListener(AppController appController) {
		this.owner = appController;
	}
	
	@Override
	public final void onProgress(final int arg0) {
	}

	@Override
	public final void onComplete(final int arg0) {
		// -1 means no group is waiting, so a completion with nothing pending does nothing.
		if (this.owner.pendingGroupId == -1L) {
			return;
		}
		AppController.handlePendingGroup(this.owner, this.owner.pendingGroupId);
		// Clearing the id after handling keeps a second completion from handling the same group
		// again.
		this.owner.pendingGroupId = -1L;
	}
}
