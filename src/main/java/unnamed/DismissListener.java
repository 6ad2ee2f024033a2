/*
 * Menu listener that reloads the feed screen on success and does nothing on failure.
 */
package unnamed;

final class DismissListener implements MenuListener {
   private final FeedScreen target;

   DismissListener(FeedScreen target) {
      this.target = target;
   }

   public final void onSuccess(int command) {
      this.target.reload();
   }

   public final void onFailure(int command) {
   }
}
