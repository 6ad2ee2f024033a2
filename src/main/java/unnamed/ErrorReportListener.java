/*
 * Menu listener that, on failure, passes its list entry to the entry's listener through
 * handleError when that listener is set.
 */
package unnamed;

final class ErrorReportListener implements MenuListener {
   private final ListEntry owner;

   ErrorReportListener(ListEntry owner) {
      this.owner = owner;
   }

   public final void onSuccess(int command) {
   }

   public final void onFailure(int command) {
      if(ListEntry.getListener(this.owner) != null) {
         ListEntry.getListener(this.owner).handleError(this.owner);
      }

   }
}
