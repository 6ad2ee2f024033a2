/*
 * Paints one row with an optional icon, a title, an expand/collapse indicator at the right edge
 * and an optional divider line along the bottom. The title, icon, bounds and style come from
 * TextItemBase; this class only adds the painting and the border flag.
 */
package unnamed;

public final class BorderedLabelItem extends TextItemBase {

   private boolean showBorder = true;

   public BorderedLabelItem(String label) {
      super(label);
   }

   public final void setTitle(String title) {
      super.setTitle(title);
   }

   public final String getTitle() {
      // A null title is returned as "", so paint never passes null to drawString.
      String title = super.getTitle();
      return title == null ? "" : title;
   }

   /**
    * Nothing sets showBorder back to true, so once hidden the divider stays hidden for this item.
    */
   public final void hideBorder() {
      this.showBorder = false;
   }

   //Vẽ giao diện control
   public final void paint(Graphics2 painter) {
      // Kept so the last step of paint can restore the painter's color for whatever is drawn next.
      int savedColor = painter.getColor();
      int startX = this.getLeft() + 5;
      int startY = this.getTop();
      painter.setColor(0xFFFFFF);
      painter.setColor(this.getStyle().getColor());


      // The "49" image's size places both indicator images, so "48" is drawn at the position
      // worked out from "49".
      int toggleSize = Icons.getIcon("49").getWidth();
      int toggleHeight = Icons.getIcon("49").getHeight();

      if (this.getIcon() != null) {
         painter.drawImage(this.getIcon(), startX, startY + (this.getHeight() - this.getIcon().getHeight()) / 2);
         startX += this.getIcon().getWidth() + 5;
      } else {
         // Without an icon the title is still pushed 5 more pixels: left=0 puts the title at x=10,
         // and a 16 px icon puts it at 0+5+16+5=26.
         startX += 5;
      }

      painter.drawString(this.getTitle(), startX, startY + (this.getHeight() - painter.getFont().getHeight()) / 2);


      if (this.isExpanded()) {
         painter.drawImage(Icons.getIcon("49"), this.getRight() - toggleSize + this.getStyle().getInset(3) + this.getStyle().getInset(1), startY + (this.getHeight() - toggleHeight) / 2);
      } else {
         painter.drawImage(Icons.getIcon("48"), this.getRight() - toggleSize + this.getStyle().getInset(3) + this.getStyle().getInset(1), startY + (this.getHeight() - toggleHeight) / 2);
      }

      if (this.showBorder) {
         painter.setColor(0x5D5D5D);
         // The divider runs along the item's last pixel row, inset 10 px from each side.
         painter.drawLine(this.getLeft() + 10, this.getTop() + this.getHeight() - 1, this.getRight() - 10, this.getTop() + this.getHeight() - 1);
      }

      painter.setColor(savedColor);
   }
}
