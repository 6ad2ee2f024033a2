/*
 * Menu command for a UserProfileScreen that treats index -1 specially. Selecting it releases
 * whichever of the friend or remove buttons the bottom bar holds, checking friend first, and
 * deselecting it does nothing; other indexes use the inherited handling.
 */
package unnamed;

final class ItemSelectListener extends MenuCommand {
   private final UserProfileScreen owner;

   ItemSelectListener(UserProfileScreen owner, String label, int id, int unused) {
      super(label, id, 2);
      this.owner = owner;
   }

   public final void onSelect(int index) {
      if(index == -1) {
         if(this.owner.bottomBar != null) {
            if(this.owner.bottomBar.contains((Component) this.owner.friendButton)) {
               this.owner.friendButton.onRelease();
            } else if(this.owner.bottomBar.contains((Component) this.owner.removeButton)) {
               this.owner.removeButton.onRelease();
            }
         }

      } else {
         super.onSelect(index);
      }
   }

   public final void onDeselect(int index) {
      if(index != -1) {
         super.onDeselect(index);
      }

   }
}
