/*
 * Reports progress, with the value 1, to the dialog's listener when one is set.
 */
package unnamed;

final class OkTask implements Runnable {
	private final SaveDialog screen;

	OkTask(SaveDialog screen) {
		this.screen = screen;
	}

	public final void run() {
		if (screen.listener != null) { screen.listener.onProgress(1); }
	}
}
