package unnamed;

/**
 * The result of one album-mode (-3) image of the thumbnail grid, made for the cell that asked and
 * its index: the image, scaled to the grid's cell size, or null on failure, goes to that cell,
 * which moves the grid's load chain to the next index.
 */
final class ImageLoadListener implements ItemCallback2 {
   private final ListCell target;
   private final int index;
   private final ThumbnailGrid owner;

   ImageLoadListener(ThumbnailGrid owner, ListCell target, int index) {
      this.owner = owner;
      this.target = target;
      this.index = index;
   }

   public final void onItemSelected(String imageKey, Image2 bitmap, int tag) {
      if (bitmap != null) {
         bitmap = bitmap.scale(this.owner.cellSize.getWidth(), this.owner.cellSize.getHeight());
      }

      this.owner.applyImage(this.target, this.index, bitmap);
   }

   public final void onItemChanged(String imageKey, int tag) {
      this.owner.applyImage(this.target, this.index, null);
   }
}
