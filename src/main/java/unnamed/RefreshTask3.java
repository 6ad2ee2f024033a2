/*
 * Runnable that calls refresh on the friend list screen when it runs.
 */
package unnamed;

final class RefreshTask3 implements Runnable {
   private final FriendListScreen2 target;

   RefreshTask3(FriendListScreen2 target) {
      this.target = target;
   }

   public final void run() {
      this.target.refresh();
   }
}
