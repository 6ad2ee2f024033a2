/*
 * Paints a check box in offline mode as one of two resource images, picked by checked state,
 * followed by its text, with the pair centred horizontally; outside offline mode the inherited
 * painting is used.
 */
package unnamed;

final class AvatarPainter extends CheckBox {
   AvatarPainter(ActivationScreen screen) {
   }

   public final void paint(Graphics2 graphics) {
      if(AppData.offlineMode) {
         Image2 image;
         String text;
         // If the chosen image is missing or the text is null, nothing at all is painted.
         if((image = this.isChecked()?Resources.loadImage("49"):Resources.loadImage("48")) != null && (text = this.getText()) != null) {
            graphics.setColor(3355443);
            graphics.setFont(Resources.labelFont);
            // Image width plus a 5-pixel gap plus text width; e.g. a 16-pixel image and 60-pixel
            // text give 81, so in a 101-wide box left is x+10.
            int totalWidth = image.getWidth() + 5 + graphics.getFont().stringWidth(text);
            int left = this.getX() + (this.getWidth() - totalWidth) / 2;
            graphics.drawImage(image, left + 2, this.getY() + (this.getPreferredHeight() - image.getHeight()) / 2);
            graphics.drawString(text, left + (image.getWidth() + 2), this.getY() + (this.getPreferredHeight() - graphics.getFont().getHeight()) / 2);
         }

      } else {
         super.paint(graphics);
      }
   }
}
