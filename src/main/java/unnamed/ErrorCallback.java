/*
 * Step listener that ignores progress and, on completion, sets the crop screen's status image. It
 * clears the busy flag before showing the error.
 */
package unnamed;

final class ErrorCallback implements StepListener {
	private final CropScreen owner;

	ErrorCallback(final CropScreen screen) {
		this.owner= screen;
	}

	public final void onProgress(int percent) {
	}

	public final void onComplete(final int percent) {
		CropScreen.setStatus(owner, Resources.getImage("128"));
		CropScreen.getScreen(owner).busy= false;
		CropScreen.getScreen(owner).showError();
	}
}
