/*
 * StepListener whose progress and completion callbacks do nothing.
 */
package unnamed;

final class EmptyListener2 implements StepListener {
	EmptyListener2(FileTransferListener2 listener) {
	}

	public final void onProgress(int step) {
	}

	public final void onComplete(int step) {
	}
}
