/*
 * Choice handler where the primary choice opens the owner popup's sub-screen and the secondary one
 * is ignored.
 */
package unnamed;

final class RefreshListener2 implements ChoiceListener {
      private final ProgressPopup owner;

      RefreshListener2(ProgressPopup owner) {
         this.owner = owner;
      }

      public final void onPrimary(int action) {
         this.owner.openSubScreen();
      }

      public final void onSecondary(int index) {
      }

   }
