/*
 * Adjusts the chat screen's command bar as focus starts on parts of the connection: the input
 * field's text decides how the clear command is shown, and the action button restores the default
 * command set; stopping does nothing.
 */
package unnamed;

final class FormActionListener implements TaskListener {
   private final Connection owner;

   FormActionListener(Connection owner) {
      this.owner = owner;
   }

   public final void handleStart(Component component) {
      if(component.equals(Connection.getInputField(this.owner))) {
         // An empty field puts the clear command on the bar; typed text blanks its label instead.
         if(Connection.getInputField(this.owner).getText().equals("")) {
            Connection.getScreen(this.owner).getCommandBar().setCommand("", ChatScreen.getClearCommand(Connection.getScreen(this.owner)));
         } else {
            ChatScreen.getClearCommand(Connection.getScreen(this.owner)).setLabel("");
         }
      } else if(component.equals(Connection.getActionButton(this.owner))) {
         Connection.getScreen(this.owner).getCommandBar().setCommands(ChatScreen.getDefaultCommands(Connection.getScreen(this.owner)));
      }

   }

   public final void handleStop(Component component) {
   }
}
