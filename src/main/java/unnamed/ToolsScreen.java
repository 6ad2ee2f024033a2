package unnamed;

import java.util.Vector;

public final class ToolsScreen extends RecentListScreen {

   /**
    * Adds five icon entries after the base items, in this order: delete, clear, add, share,
    * detail.
    */
   public final void resetItems() {
      super.resetItems();
      this.items.addElement(new ImageEntry(StringResources.get(441), Resources.loadIcon("144"), this.actionDelete));
      this.items.addElement(new ImageEntry(StringResources.get(4), Resources.loadIcon("120"), this.actionClear));
      this.items.addElement(new ImageEntry(StringResources.get(135), Resources.loadIcon("121"), this.actionAdd));
      this.items.addElement(new ImageEntry(StringResources.get(102), Resources.loadIcon("122"), this.actionShare));
      this.items.addElement(new ImageEntry(StringResources.get(345), Resources.loadIcon("143"), this.actionDetail));
   }

   public ToolsScreen(ConfigStore config) {
      // The screen title is string 57.
      super(StringResources.get(57), config);
      // Back on the right soft key; the middle key stays the list's.
      Vector commands = new Vector();
      commands.addElement(new MenuEntry(StringResources.get(26), -104));
      commands.addElement(new MenuEntry("", -109));
      getMenuBar().setCommands(commands);
   }

   /** Back returns to the main menu's row that opened the tools screen (pushed when it fired). */
   protected final void handleCommand(MenuEntry entry) {
      if (entry.getId() == -104) {
         AppController.getInstance().goBack();
      }
   }
}
