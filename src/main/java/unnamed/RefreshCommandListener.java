package unnamed;

final class RefreshCommandListener implements ActionListener2 {
   private final HomeScreen owner;

   RefreshCommandListener(HomeScreen owner) {
      this.owner = owner;
   }

   /**
    * The event is not inspected; every command refreshes the home screen.
    */
   public final void actionPerformed(UiEvent event) {
      HomeScreen.refresh(this.owner);
   }
}
