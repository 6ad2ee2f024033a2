/*
 * Reports completion, with the value 1, to the dialog's listener when one is set.
 */
package unnamed;

final class CancelTask implements Runnable {
	private final SaveDialog screen;

	CancelTask(SaveDialog screen) {
		this.screen = screen;
	}

	public final void run() {
		if (screen.listener != null) {
			screen.listener.onComplete(1);
		}
	}
}
