/*
 * Holds one photo's details parsed from a server reply: title, description, like count and state,
 * comment count, image and thumbnail URLs, and feed and album ids. parseBody reads them from the
 * reply's data object, using an empty string or zero for any absent key.
 */
package unnamed;

public final class PhotoItem extends ResponseParser {
   private String title = "";
   private int likes = 0;
   private String description = "";
   private boolean liked = false;
   private int totalComments = 0;
   private String thumbnailUrl;
   private String imageUrl;
   private long feedId;
   private long albumId;

   public final String getTitle() {
      return this.title;
   }

   public final int getLikes() {
      return this.likes;
   }

   public final String getDescription() {
      return this.description;
   }

   public final boolean isLiked() {
      return this.liked;
   }

   public final int getTotalComments() {
      return this.totalComments;
   }

   public final String getThumbnailUrl() {
      return this.thumbnailUrl;
   }

   public final String getImageUrl() {
      return this.imageUrl;
   }

   /**
    * Requires a data object in the body. The id is read but not kept, album_id is read as an int
    * and widened, and isl counts as liked only when it is exactly 1.
    */
   protected final void parseBody(JsonObject body) {
      JsonObject data;
      if((data = body.getObject("data")).has("id")) {
         data.getLong("id");
      }

      // The title comes from the tvb key.
      String title = data.has("tvb")?data.getString("tvb"):"";
      this.title = title;
      int likes = data.has("lik")?data.getInt("lik"):0;
      this.likes = likes;
      title = data.has("description")?data.getString("description"):"";
      this.description = title;
      int likedValue = data.has("isl")?data.getInt("isl"):0;
      this.totalComments = data.has("total_cmt")?data.getInt("total_cmt"):0;
      this.feedId = data.has("feed_id")?data.getLong("feed_id"):0L;
      this.albumId = data.has("album_id")?(long)data.getInt("album_id"):0L;
      title = data.has("thumbnail")?data.getString("thumbnail"):"";
      this.thumbnailUrl = title;
      title = data.has("img_url")?data.getString("img_url"):"";
      this.imageUrl = title;
      boolean liked = likedValue == 1;
      this.liked = liked;
   }

   public final long getFeedId() {
      return this.feedId;
   }
}
