/*
 * Step listener that ignores both callbacks and discards its constructor argument.
 */
package unnamed;

final class NoOpListener implements StepListener {
   NoOpListener(Object listener) {
   }

   public final void onProgress(int command) {
   }

   public final void onComplete(int command) {
   }
}
