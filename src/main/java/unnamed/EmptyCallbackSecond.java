/*
 * Step listener that ignores both of its callbacks; the screen argument is not kept.
 */
package unnamed;

final class EmptyCallbackSecond implements StepListener {
   EmptyCallbackSecond(FriendPickerScreen screen) {
   }

   public final void onComplete(int state) {
   }

   public final void onProgress(int progress) {
   }
}
