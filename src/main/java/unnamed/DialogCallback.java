/*
 * Step listener that ignores progress and closes the camera screen once the step completes.
 */
package unnamed;

final class DialogCallback implements StepListener {
	private final CameraScreen owner;

	DialogCallback(final CameraScreen screen) {
		this.owner= screen;
	}

	public final void onProgress(int percent) {
	}

	public final void onComplete(final int percent) {
		CameraScreen.closeScreen(owner);
	}
}
