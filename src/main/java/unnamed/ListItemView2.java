/*
 * Draws a header row for a user profile: an avatar at the left, a name beside it, an optional flag
 * icon before the name and extra label lines below. The name is chosen at construction from the
 * owner screen's friend record or profile, and setLabel can replace it with text cut to one
 * wrapped line. setStatus sends status text to the owner's status field instead of drawing it
 * here.
 */
package unnamed;

final class ListItemView2 extends Component {
   private Image2 customIcon;
   private String text;
   String[] lines;
   Image2 icon;
   private final Image2 iconOn;
   private final Image2 iconOff;
   private int textWidthReserve;
   private boolean expanded;
   private boolean flagged;
   private final UserProfileScreen owner;

   /**
    * The name falls back in order: a stock string, then the friend record's name, then, when a
    * profile is set, its group name or the profile name if the group name is empty. The component
    * starts hidden at (75,75).
    */
   public ListItemView2(UserProfileScreen screen) {
      this.owner = screen;
      this.text = "";
      this.lines = null;
      this.icon = null;
      String text = "";
      this.iconOn = Resources.loadImage("156");
      this.iconOff = Resources.loadImage("170");
      this.textWidthReserve = 0;
      this.expanded = false;
      this.flagged = false;
      this.setX(75);
      this.setY(75);
      if(this.iconOn != null) {
         // The on-icon's width is later taken from the name's room for friends in setLabel.
         this.textWidthReserve = this.iconOn.getWidth();
      }

      this.text = StringResources.get(161);
      if(UserProfileScreen.getFriendRecord(screen) != null) {
         this.text = UserProfileScreen.getFriendRecord(screen).getName();
      }

      if(screen.profile != null) {
         if(!(text = GroupManager.getInstance().getGroupName(screen.profile.getId())).equals("")) {
            this.text = text;
         } else {
            this.text = screen.profile.getName();
         }
      }

      this.setVisible(false);
   }

   public final void paint(Graphics2 g) {
      int x = this.getX();
      int y = this.getY();
      int displayableHeight;
      // Without a custom icon, the stock avatar is reloaded and scaled to 65x65 on each paint;
      // either icon is centred vertically.
      if(this.customIcon == null) {
         Image2 scaledIcon = Resources.loadImage("114").scale(65, 65);
         g.drawImage(scaledIcon, x, y + ((displayableHeight = this.getHeight()) - scaledIcon.getHeight()) / 2);
      } else {
         g.drawImage(this.customIcon, x, y + ((displayableHeight = this.getHeight()) - this.customIcon.getHeight()) / 2);
      }

      // Text starts 70 px right of the row's left edge and 10 px down.
      x += 70;
      y += 10;
      int currentY = y;
      int offsetX = x;
      g.setColor(3355443);
      g.setFont(Resources.textFont);
      // When expandable, the flag icon matches the state read in setExpandable, is centred on the
      // text line and pushes the name right by its width plus 2.
      if(this.expanded) {
         Image2 toggleIcon;
         if(this.flagged) {
            toggleIcon = this.iconOn;
         } else {
            toggleIcon = this.iconOff;
         }

         displayableHeight = g.getFont().getHeight();
         g.drawImage(toggleIcon, offsetX, y + (displayableHeight - toggleIcon.getHeight()) / 2);
         x += toggleIcon.getWidth() + 2;
      }

      g.drawString(this.text, x, y);
      // Extra lines start one label-font height below the name and advance by that height.
      displayableHeight = currentY + Resources.labelFont.getHeight();
      g.setFont(Resources.labelFont);
      int i;
      if(this.lines != null) {
         g.setColor(3355443);
         g.setFont(Resources.labelFont);

         for(i = 0; i < this.lines.length; ++i) {
            g.drawString(this.lines[i], x, displayableHeight);
            displayableHeight += Resources.labelFont.getHeight();
         }
      }

   }

   /**
    * A blank or null message is ignored for friends; for others it becomes a stock string.
    */
   public final void setStatus(String message) {
      if(message == null || message.trim().equals("")) {
         if(this.owner.isFriend) {
            return;
         }

         message = StringResources.get(373);
      }

      this.owner.statusField.setText((String)message, 2);
   }

   public final void setIcon(Image2 image) {
      this.customIcon = image;
      AppController.redraw(this);
   }

   /**
    * Flags is read only when enabling with a profile set, so later changes to Flags show only
    * after another call.
    */
   public final void setExpandable(boolean enabled) {
      this.expanded = enabled;
      if(enabled && this.owner.profile != null) {
         this.flagged = Flags.getInstance().contains(this.owner.profile.getId());
      }

   }

   /**
    * The room for the name is the display width less 95 px, and less the icon width for friends;
    * e.g. a 240 px display with a 16 px icon gives 129. A label that does not fit is cut to the
    * first line Channel.wrap produces, and a null label leaves the name unchanged.
    */
   public final void setLabel(String label) {
      if(label != null) {
         label = label.trim();
         int textWidth = Resources.textFont.width((String)label);
         int availableWidth = AppData.displayWidth - 35 - 60;
         if(this.owner.isFriend) {
            availableWidth -= this.textWidthReserve;
         }

         if(textWidth >= availableWidth) {
            this.text = Channel.wrap((String)label, availableWidth, 1, Resources.textFont, true)[0];
         } else {
            this.text = label;
         }

      }
   }
}
