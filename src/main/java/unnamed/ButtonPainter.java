/*
 * Paints one list row for a ListItemView owner: a framed bar with an arrow, an optional icon,
 * check or cross markers and extra icons, then the row's content image and optional text. Layout
 * mode 3 anchors the bar at the right edge and draws only the content, while every other mode
 * anchors it at the left and draws text above the content. The setters only store state that the
 * next paint call reads. setDisabled(true) also clears selected, so only the cross marker is
 * drawn, unless setSelected(true) is called after it.
 */
package unnamed;

final class ButtonPainter extends Item {
   /**
    * Starts true, as does disabled, so a fresh row draws both markers in mode 3.
    */
   private boolean selected;
   private boolean disabled;
   /**
    * Compared with 1115 in paint to decide whether the owner's default icon is drawn; starts at
    * 1116.
    */
   private int style;
   /**
    * Draws the owner's pressed icon, but only when style is not 1115.
    */
   private boolean showExtra;
   private String caption;
   /**
    * Text colour passed straight to setColor; starts at -1.
    */
   private int color;
   private Image2 icon;
   /**
    * Font height captured once at construction and handed to drawFrame on every paint.
    */
   private final int lineHeight;
   private final ListItemView owner;

   private ButtonPainter(ListItemView owner, byte unused) {
      this.owner = owner;
      this.selected = true;
      this.disabled = true;
      this.style = 1116;
      this.showExtra = false;
      this.caption = "";
      this.color = -1;
      this.icon = null;
      this.lineHeight = Resources.font.getHeight();
   }

   public final void setIcon(Image2 icon) {
      this.icon = icon;
   }

   public final void setStyle(int style) {
      this.style = style;
   }

   public final void setCaption(String caption) {
      this.caption = caption;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final void setDisabled(boolean disabled) {
      this.disabled = disabled;
      if(this.disabled) {
         this.selected = false;
      }

   }

   public final void paint(Graphics2 graphics) {
      // Bar width is content width plus 11, widened to the small-font text width plus 10 when the
      // owner is focused and text exists; e.g. content 40 gives 51, and a 60-pixel text raises it
      // to 70.
      int barWidth = this.getContent().getWidth() + 10 + 1;
      String text;
      if((text = this.getText()) != null && this.owner.isFocused()) {
         barWidth = Math.max(Resources.smallFont.stringWidth(text) + 10, barWidth);
      }

      int bottom = this.getPreferredHeight() - 1;
      // Fills the whole clip band across the full display width in whatever colour is current,
      // before anything else is drawn.
      graphics.fillRect(0, graphics.getClipY(), AppData.displayWidth, graphics.getClipHeight());
      graphics.setFont(Resources.font);
      int contentHeight = 0;
      int contentX;
      // Mode 3 places the bar at the right edge
      if(this.getLayout().getMode() == 3) {
         // The right-hand bar ignores the text widening; e.g. x 0, width 240 and content 40 give a
         // width of 51 and barX 0+240-8-51 = 181.
         int rightBarWidth = this.getContent().getWidth() + 10 + 1;
         int barX = this.getX() + this.getWidth() - 8 - rightBarWidth;
         BaseDialog.drawFrame(graphics, true, this.caption, this.getY(), rightBarWidth, barX, 0, bottom, this.lineHeight);
         BaseDialog.drawBar(true, graphics, barX, this.getY(), rightBarWidth, bottom);
         BaseDialog.drawArrow(3, this.getWidth() + 2, this.getY() + 6, this.getWidth() + 2, this.getY() + 16, this.getWidth() + 1 + 8, this.getY() + 6, graphics);
         // In right mode the row icon appears only when neither the check nor the cross marker is
         // drawn.
         if(this.icon != null && !this.selected && !this.disabled) {
            graphics.getFont().stringWidth(this.caption);
            BaseDialog.drawIcon(graphics, this.icon, barX - 6, this.getPreferredHeight(), this.owner.isEnabled());
         }

         contentX = barX;
         // Markers and extra icons sit 6 pixels left of the bar, e.g. at 175 for barX 181.
         int markerX = barX - 6;
         if(this.selected) {
            BaseDialog.drawCheck(graphics, markerX, this.getPreferredHeight(), this.owner.isEnabled());
         }

         if(this.disabled) {
            BaseDialog.drawCross(graphics, markerX, this.getPreferredHeight(), this.owner.isEnabled());
         }

         // The default icon wins over the pressed icon; either is drawn 15 pixels above the marker
         // position.
         if(this.style == 1115) {
            BaseDialog.drawIcon(graphics, ListItemView.getDefaultIcon(this.owner), markerX, this.getPreferredHeight() - 15, this.owner.isEnabled());
         } else if(this.showExtra) {
            BaseDialog.drawIcon(graphics, ListItemView.getPressedIcon(this.owner), markerX, this.getPreferredHeight() - 15, this.owner.isEnabled());
         }
      } else {
         // The left bar starts 7 pixels in from the row's x.
         contentX = this.getX() + 8 - 1;
         BaseDialog.drawFrame(graphics, false, this.caption, this.getY(), barWidth, contentX, barWidth, bottom, this.lineHeight);
         BaseDialog.drawBar(false, graphics, contentX, this.getY(), barWidth, bottom);
         BaseDialog.drawArrow(1, contentX + 2, this.getY() + 6, contentX + 2, this.getY() + 16, contentX - 8, this.getY() + 6, graphics);
         if(this.icon != null) {
            // Places the icon past the bar: bar start plus icon width plus bar width plus 6.
            int iconX = contentX + this.icon.getWidth() + barWidth + 6;
            BaseDialog.drawIcon(graphics, this.icon, iconX, this.getPreferredHeight(), this.owner.isEnabled());
         }

         if(this.style == 1115) {
            int iconX = contentX + ListItemView.getDefaultIcon(this.owner).getWidth() + barWidth + 6;
            // When a row icon was drawn, the extra icon is raised 15 pixels so it stacks above
            // that icon.
            int offset = this.icon != null? -15:0;
            BaseDialog.drawIcon(graphics, ListItemView.getDefaultIcon(this.owner), iconX, this.getPreferredHeight() + offset, this.owner.isEnabled());
         } else if(this.showExtra) {
            int iconX = contentX + ListItemView.getPressedIcon(this.owner).getWidth() + barWidth + 6;
            int offset = this.icon != null? -15:0;
            BaseDialog.drawIcon(graphics, ListItemView.getPressedIcon(this.owner), iconX, this.getPreferredHeight() + offset, this.owner.isEnabled());
         }

         contentX += 8;
      }

      // contentHeight stays 0 when there is no content.
      if(this.getContent() != null) {
         this.getContent().getWidth();
         contentHeight = this.getContent().getHeight();
      }

      graphics.setColor(0);
      // Right mode draws the content vertically centred, 6 pixels right of the bar start, and
      // returns before any text is drawn.
      if(this.getLayout().getMode() == 3) {
         contentX += 6;
         if(this.getContent() != null) {
            int contentY = this.getY() + (this.getPreferredHeight() - contentHeight) / 2;
            graphics.drawImage(this.getContent(), contentX, contentY);
         }

         return;
      }

      // Text begins at x+14, y+2; the content goes just below the text in small-font line height.
      int textX = this.getX() + 10 + 5 - 1;
      int textY = this.getY() + 2;
      if(text != null) {
         graphics.setColor(this.color);
         graphics.setFont(Resources.smallFont);
         graphics.drawString(text, textX, textY);
         textY += graphics.getFont().getHeight();
      }

      if(this.getContent() != null) {
         // When the owner is unfocused, the content is vertically centred in the row instead,
         // ignoring the text offset.
         if(!this.owner.isFocused()) {
            textY = this.getY() + (this.getPreferredHeight() - contentHeight) / 2;
         }

         graphics.drawImage(this.getContent(), textX, textY);
      }
   }

   public final void setShowExtra(boolean showExtra) {
      this.showExtra = showExtra;
   }

   public final void setColor(int color) {
      this.color = color;
   }

   /**
    * Delegates to the private constructor, which sets every default.
    */
   ButtonPainter(ListItemView owner) {
      this(owner, (byte)0);
   }
}
