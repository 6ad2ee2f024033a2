/*
 * Header panel for the group info screen: a centre NoticeRenderer given this panel, above a
 * two-button row for opening the chat and adding a member. loadIcon, setTitle and setMessage
 * change the shown data, and updateButtons drops the add button for non-owners of type 2 groups.
 * The static accessors expose the private fields to other classes in the package.
 */
package unnamed;

final class SelectionPanel extends CropBase {
   private String title;
   private String message;
   private Image2 icon;
   private Image2 iconAlt;
   private CropBase buttonRow;
   ActionButton leftButton;
   ActionButton rightButton;
   private final GroupInfoScreen owner;

   public SelectionPanel(GroupInfoScreen owner) {
      this.owner = owner;
      this.title = "";
      this.message = "";
      this.icon = null;
      this.iconAlt = null;
      this.setLayout(new BorderLayout());
      // Both images load before any URL is known, so there is an icon at once; loadIcon may
      // replace it later.
      this.icon = Resources.loadImage("144");
      this.iconAlt = Resources.loadImage("1730");
      this.buttonRow = new CropBase(new GridLayout(1, 2));
      this.leftButton = new ActionButton(GroupInfoScreen.getOpenChatAction(owner));
      // The task listener is attached only when logging is off, for both buttons.
      if(!AppData.loggingEnabled) {
         this.leftButton.setTaskListener(owner.selectionListener);
      }

      // styleButton runs after setSquareSize and sets the heights again, so its font-based height
      // is what stays.
      UiLayout.setSquareSize(this.leftButton);
      UiLayout.styleButton(this.leftButton);
      this.rightButton = new ActionButton(GroupInfoScreen.getAddMemberAction(owner));
      if(!AppData.loggingEnabled) {
         this.rightButton.setTaskListener(owner.selectionListener);
      }

      UiLayout.setSquareSize(this.rightButton);
      UiLayout.styleButton(this.rightButton);
      this.buttonRow.add(this.leftButton);
      this.buttonRow.add(this.rightButton);
      this.add("South", this.buttonRow);
      SelectionPanel panel = this;
      NoticeRenderer renderer = new NoticeRenderer(panel);
      // Example: a small font 12 pixels high gives 5 * 14 = 70, so the preferred height is 60 at
      // full display width.
      int height = 5 * (Resources.smallFont.getHeight() + 2);
      panel.setPreferredSize(new Size(AppData.displayWidth, height - 10));
      this.add("Center", renderer);
   }

   public final void loadIcon(String url) {
      if(url != null) {
         // Whatever the loader returns now replaces icon, with GroupIconListener for this panel
         // passed along; when url is null the current icon is kept and rescaled.
         this.icon = ImageLoader.getInstance().loadUrl(url, 35, 100, AppData.cacheFileDir, new GroupIconListener(this));
      }

      if(this.icon != null) {
         this.icon = this.icon.scaled(35, 35);
         this.repaint();
      } else {
         // Without an image the default resource is loaded again, unscaled.
         this.icon = Resources.loadImage("144");
      }

   }

   public final void updateButtons() {
      if(GroupInfoScreen.getGroup(this.owner) != null) {
         if(GroupInfoScreen.getGroup(this.owner).getType() != 1) {
            if(GroupInfoScreen.getGroup(this.owner).getType() == 2) {
               // The contains check makes repeat calls harmless; once removed, the row becomes one
               // column so the open chat button fills it.
               if(!GroupInfoScreen.getGroup(this.owner).isOwner() && this.buttonRow.contains(this.rightButton)) {
                  this.buttonRow.remove(this.rightButton);
                  this.buttonRow.setLayout(new GridLayout(1, 1));
                  this.buttonRow.invalidate();
                  this.buttonRow.repaint();
               }

            }
         }
      }
   }

   public final void setTitle(String title) {
      this.title = title;
      this.repaint();
   }

   public final void setMessage(String message) {
      this.message = message;
      String[] lines;
      // Only the first wrapped line is kept, at a width of the display minus 115 pixels, so a 240
      // pixel display gives 125. If wrapping returns no lines, the full message stays.
      if((lines = Channel.wrapText(message, AppData.displayWidth - 35 - 80, 1, Resources.defaultFont, true)).length > 0) {
         this.message = lines[0];
      }

      this.repaint();
   }

   static Image2 setIcon(SelectionPanel panel, Image2 icon) {
      return panel.icon = icon;
   }

   static Image2 getIcon(SelectionPanel panel) {
      return panel.icon;
   }

   static String getTitle(SelectionPanel panel) {
      return panel.title;
   }

   static String getMessage(SelectionPanel panel) {
      return panel.message;
   }

   static Image2 getIconAlt(SelectionPanel panel) {
      return panel.iconAlt;
   }
}
