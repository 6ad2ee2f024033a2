/*
 * Handles presses on the connection's action button: in logging mode it unhighlights the button
 * and then closes or hides the connection, otherwise it sends the chat screen back.
 */
package unnamed;

final class ConfirmListener3 implements ActionListener2 {
   private final Connection owner;

   ConfirmListener3(Connection owner) {
      this.owner = owner;
   }

   public final void actionPerformed(UiEvent event) {
      // Events from any other source are ignored.
      if(event.getData() == Connection.getActionButton(this.owner)) {
         if(AppData.loggingEnabled) {
            if(Connection.getMode(this.owner) == 1) {
               Connection.getActionButton(this.owner).setHighlighted(false);
               this.owner.close();
            } else {
               Connection.getActionButton(this.owner).setHighlighted(false);
               this.owner.hide();
            }
         } else {
            Connection.getScreen(this.owner).goBack();
         }

      }
   }
}
