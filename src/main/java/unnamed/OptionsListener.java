/*
 * Reacts to the home screen's photo options menu: a choice is matched against the gallery and
 * camera options, and closing the menu removes both and drops the screen's reference to it.
 */
package unnamed;

final class OptionsListener implements ItemCallback {
   private final HomeScreen owner;

   OptionsListener(HomeScreen owner) {
      this.owner = owner;
   }

   public final void onItemChanged(ChatOptionsScreen menu, int index) {
      this.owner.optionsScreen.dismiss();
      // The menu is dismissed first; an index matching neither option just closes it.
      if(index == this.owner.galleryOption.getSize()) {
         HomeScreen.pickPhoto(this.owner);
      } else if(index == this.owner.cameraOption.getSize()) {
         HomeScreen.openPhotoPost(this.owner);
      }

   }

   public final void onItemSelected(ChatOptionsScreen menu) {
      this.owner.optionsScreen.removeItem(this.owner.cameraOption);
      this.owner.optionsScreen.removeItem(this.owner.galleryOption);
      this.owner.optionsScreen = null;
      this.owner.getCommandBar().repaint();
   }
}
