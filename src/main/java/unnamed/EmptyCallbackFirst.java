/*
 * Menu listener that ignores both of its callbacks; the screen argument is not kept.
 */
package unnamed;

final class EmptyCallbackFirst implements MenuListener {
   EmptyCallbackFirst(FriendPickerScreen screen) {
   }

   public final void onStateChanged(int state) {
   }

   public final void onProgress(int progress) {
   }
}
