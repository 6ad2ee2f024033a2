package unnamed;

final class OptionsListener implements ItemCallback {
   private final HomeScreen owner;

   OptionsListener(HomeScreen owner) {
      this.owner = owner;
   }

   /**
    * The menu is dismissed before dispatching. An index that matches neither option only dismisses
    * it.
    */
   public final void onItemChanged(MainScreen menu, int index) {
      this.owner.optionsMenu.dismiss();
      if(index == this.owner.firstOption.getIndex()) {
         HomeScreen.handleFirstOption(this.owner);
      } else if(index == this.owner.secondOption.getIndex()) {
         HomeScreen.handleSecondOption(this.owner);
      }

   }

   /**
    * Both options are removed and the menu reference is cleared. A new menu must be built before
    * the next use.
    */
   public final void onItemSelected(MainScreen menu) {
      this.owner.optionsMenu.removeItem(this.owner.secondOption);
      this.owner.optionsMenu.removeItem(this.owner.firstOption);
      this.owner.optionsMenu = null;
      this.owner.getCommandBar().repaint();
   }
}
