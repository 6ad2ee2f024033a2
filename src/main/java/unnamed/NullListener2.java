/*
 * Step listener that ignores its owner and every progress and completion event.
 */
package unnamed;

final class NullListener2 implements StepListener {

    NullListener2(ResponseHandler4 owner) {
    }

    public final void onProgress(int progress) {
    }

    public final void onComplete(int phase) {
    }
}
