/*
 * Runnable that lays the grid out again and then selects its first cell.
 */
package unnamed;

final class RefreshTask8 implements Runnable {
   private final ThumbnailGrid owner;

   RefreshTask8(ThumbnailGrid owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.relayout();
      this.owner.select(0);
   }
}
