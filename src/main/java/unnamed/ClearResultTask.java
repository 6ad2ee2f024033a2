/*
 * Runnable that, when run, tells the owner's listener, if one is set, to clear.
 */
package unnamed;

final class ClearResultTask implements Runnable {
   private final ListLoader owner;

   ClearResultTask(ListLoader owner) {
      this.owner = owner;
   }

   public final void run() {
      if (this.owner.getListener() != null) {
         this.owner.getListener().clear(null);
      }
   }
}
