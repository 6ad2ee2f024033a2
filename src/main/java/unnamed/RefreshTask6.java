/*
 * Runnable that repaints the friend picker screen when it is run.
 */
package unnamed;

final class RefreshTask6 implements Runnable {
   private final FriendPickerScreen context;

   RefreshTask6(FriendPickerScreen context) {
      this.context = context;
   }

   public final void run() {
      this.context.repaint();
   }
}
