/*
 * Menu listener that sets the feed screen's state to -1 on failure and does nothing on success.
 */
package unnamed;

final class ResetCounterListener implements MenuListener {
   private final FeedScreen owner;

   ResetCounterListener(FeedScreen owner) {
      this.owner = owner;
   }

   public final void onSuccess(int command) {
   }

   public final void onFailure(int command) {
      FeedScreen.setState(this.owner, -1);
   }
}
