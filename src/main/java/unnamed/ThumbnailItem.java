/*
 * A fixed 75 by 75 grid cell that shows a thumbnail, a loading state, or the grid's shared
 * placeholder icon. loadState -1 means loading. Image load callbacks pass the bitmap, or null on
 * failure, back to the grid with the cell's stored index. The grid then decides what the cell
 * shows.
 */
package unnamed;

public final class ThumbnailItem extends ImageButton implements Listener {
   private final ThumbnailGrid gridView;
   private StringPair popupMenu;
   private ItemOwner owner;
   /**
    * -1 means loading; paint then draws the fixed status text instead of an image.
    */
   private int loadState;
   private MediaItem itemData;
   /**
    * The index reported to the grid on load callbacks; it starts at 0 until setIndex is called.
    */
   private int index;

   public final void setState(int newState) {
      this.loadState = newState;
   }

   public final int getPosition() {
      ThumbnailGrid grid = this.gridView;
      ThumbnailItem self = this;
      ThumbnailGrid gridCopy = grid;
      // self is always this, so the result is always the grid's indexOf for this cell.
      return self != null?gridCopy.indexOf(self):-1;
   }

   public final void setIndex(int idx) {
      this.index = idx;
   }

   public final boolean hasImage() {
      return this.getIcon() != null;
   }

   /**
    * Returns the cell to the loading state and drops its icon, so the next paint shows the status
    * text.
    */
   public final void reset() {
      int none = -1;
      ThumbnailItem self = this;
      this.loadState = none;
      this.setIcon((Bitmap)null);
      this.repaint();
   }

   /**
    * Sets borders, full transparency and 2-pixel padding alike for the normal, selected and
    * pressed styles, so focus does not change the frame.
    */
   public ThumbnailItem(ThumbnailGrid grid) {
      super(" ");
      this.gridView = grid;
      this.loadState = -1;
      this.index = 0;
      this.getStyle().setBorder((Border)null);
      this.getStyle().setTransparency(0);
      this.getStyle().setPadding(2, 2, 2, 2);
      this.getSelectedStyle().setBorder((Border)null);
      this.getSelectedStyle().setTransparency(0);
      this.getSelectedStyle().setPadding(2, 2, 2, 2);
      this.getPressedStyle().setBorder((Border)null);
      this.getPressedStyle().setTransparency(0);
      this.getPressedStyle().setPadding(2, 2, 2, 2);
      this.setPreferredSize(new Dimensions(75, 75));
   }

   /**
    * Same styling as the other constructor, but also caps the maximum size at 75 by 75 and uses
    * the item's title as the text; a null item gives an empty title and leaves itemData null.
    */
   public ThumbnailItem(ThumbnailGrid grid, MediaItem item) {
      this.gridView = grid;
      this.loadState = -1;
      this.index = 0;
      this.itemData = item;
      this.setText(item != null?item.getTitle():"");
      this.getStyle().setBorder((Border)null);
      this.getStyle().setTransparency(0);
      this.getStyle().setPadding(2, 2, 2, 2);
      this.getSelectedStyle().setBorder((Border)null);
      this.getSelectedStyle().setTransparency(0);
      this.getSelectedStyle().setPadding(2, 2, 2, 2);
      this.getPressedStyle().setBorder((Border)null);
      this.getPressedStyle().setTransparency(0);
      this.getPressedStyle().setPadding(2, 2, 2, 2);
      this.setPreferredSize(new Dimensions(75, 75));
      this.setMaximumSize(new Dimensions(75, 75));
   }

   public final ItemOwner getOwner() {
      return this.owner;
   }

   public final void setOwner(ItemOwner owner) {
      this.owner = owner;
   }

   public final void paint(Graphics2 g) {
      String stateText;
      // The loading fill is 75 pixels wide, and the status text is centred with the current font
      // metrics.
      if(this.loadState == -1) {
         g.setColor(0);
         g.fillRect(this.getX(), this.getY(), 75, this.getPreferredHeight());
         stateText = "\u0110ang t\u1ea3i...";
         g.setColor(16777215);
         g.setFont(Icons.defaultFont);
         g.drawString(stateText, this.getX() + (this.getWidth() - g.getFont().stringWidth(stateText)) / 2, this.getY() + (this.getPreferredHeight() - g.getFont().getHeight()) / 2);
      } else if(this.getIcon() != null) {
         // Only in display mode -3 is a background drawn behind the icon; focus state 1 switches
         // it to the highlight colour.
         if(ThumbnailGrid.getDisplayMode(this.gridView) == -3) {
            int color = 16777215;
            if(this.getFocusState() == 1) {
               color = 893926;
            }

            g.setColor(color);
            g.fillRect(this.getX(), this.getY(), 75, this.getPreferredHeight());
         }

         g.drawImage(this.getIcon(), this.getX() + (this.getWidth() - this.getIcon().getWidth()) / 2, this.getY() + (this.getPreferredHeight() - this.getIcon().getHeight()) / 2);
      } else {
         // The placeholder icon is fetched once and then kept on the grid, so every cell shares
         // it.
         if(this.gridView.placeholderIcon == null) {
            this.gridView.placeholderIcon = Icons.getIcon("128");
         }

         g.drawImage(this.gridView.placeholderIcon, this.getX() + (this.getWidth() - this.gridView.placeholderIcon.getWidth()) / 2, this.getY() + (this.getPreferredHeight() - this.gridView.placeholderIcon.getHeight()) / 2);
      }

   }

   public final MediaItem getItemData() {
      return this.itemData;
   }

   public final void onImageLoaded(String url, Bitmap image, int idx) {
      // The url and idx arguments are not used; the stored index identifies the cell to the grid.
      this.gridView.onThumbnailLoaded(this, this.index, image);
   }

   public final void onImageFailed(String url, int idx) {
      // A failed load is reported the same way, with a null bitmap.
      this.gridView.onThumbnailLoaded(this, this.index, (Bitmap)null);
   }

   public final StringPair getPopupMenu() {
      return this.popupMenu;
   }

   public final void setPopupMenu(StringPair menu) {
      this.popupMenu = menu;
   }
}
