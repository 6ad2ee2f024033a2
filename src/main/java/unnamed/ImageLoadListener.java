package unnamed;

final class ImageLoadListener implements Listener {
   private final ThumbnailItem target;
   private final int index;
   private final ThumbnailGrid owner;

   ImageLoadListener(ThumbnailGrid owner, ThumbnailItem target, int index) {
      this.owner = owner;
      this.target = target;
      this.index = index;
   }

   public final void onImageLoaded(String imageKey, Bitmap bitmap, int tag) {
      if (bitmap != null) {
         bitmap = bitmap.resize(this.owner.size.getWidth(), this.owner.size.getHeight());
      }

      this.owner.applyImage(this.target, this.index, bitmap);
   }

   public final void onImageFailed(String imageKey, int tag) {
      this.owner.applyImage(this.target, this.index, null);
   }
}
