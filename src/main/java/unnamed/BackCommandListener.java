/*
 * Ignores progress and, on completion with any result, asks the app controller to go back.
 */
package unnamed;

final class BackCommandListener implements StepListener {
	
	BackCommandListener(ThumbnailGrid grid) {
	}
	
	public final void onProgress(int percent) {
	}
	
	public final void onComplete(int result) {
		AppController.getInstance().goBack();
	}
}
