package unnamed;

/**
 * Ignores both events and does not keep the screen argument.
 */
final class EmptyCallbackSecond implements MenuListener {
   EmptyCallbackSecond(FriendPickerScreen screen) {
   }

   public final void onStateChanged(int state) {
   }

   public final void onProgress(int progress) {
   }
}
