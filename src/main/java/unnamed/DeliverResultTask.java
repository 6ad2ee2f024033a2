/*
 * Runnable that hands the owner's current items to its listener, doing nothing when no listener is
 * set.
 */
package unnamed;

final class DeliverResultTask implements Runnable {
   private final ListLoader owner;

   DeliverResultTask(ListLoader owner) {
      this.owner = owner;
   }

   public final void run() {
      if (this.owner.getListener() != null) {
         this.owner.getListener().deliver(this.owner.getItems());
      }
   }
}
