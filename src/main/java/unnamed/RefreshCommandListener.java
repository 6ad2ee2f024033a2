package unnamed;

final class RefreshCommandListener implements ActionListener2 {
   private final HomeScreen owner;

   RefreshCommandListener(HomeScreen owner) {
      this.owner = owner;
   }

   /**
    * The event is not inspected; every press opens the photo options (gallery or camera).
    */
   public final void actionPerformed(UiEvent event) {
      HomeScreen.openUploadOptions(this.owner);
   }
}
