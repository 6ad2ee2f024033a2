/*
 * Holds one feed entry taken from a server response. parseBody reads the nested "data" object and
 * stores its fields. The getters return whatever the last parseBody call stored, or the field
 * defaults before any call.
 */
package unnamed;

public final class FeedItem extends ResponseParser{
	private String title = "";
	private int likeCount = 0, commentCount = 0;
	private long feedId, albumId;
	private String description = "";
	/**
	 * Both image fields start null, and become an empty string rather than null once parseBody
	 * runs without the matching key.
	 */
	private String thumbnail; // thumb
	private String imageUrl; // full image
    private boolean liked = false;
    
    public final String getTitle(){return title;}
	public final int getLikeCount(){return likeCount;}
	public final String getDescription(){return description;}
	public final boolean isLiked(){return liked;}
	public final int getCommentCount(){return commentCount;}
	public final String getThumbnail(){return thumbnail;}
	public final String getImageUrl(){return imageUrl;}
	public final long getFeedId(){ return feedId;}
	
    /**
     * Every key is optional, and a missing one yields an empty string or zero instead of failing.
     * isl counts as liked only when it is exactly 1, so 0, 2 or -1 all read as not liked. album_id
     * is read as an int and widened into the long field.
     */
    protected final void parseBody(JsonObject paramJsonObject){
        JsonObject localJsonObject = paramJsonObject.getObject("data");
       
        int liked = 0;
        title = localJsonObject.has("tvb") ? localJsonObject.getString("tvb") : "";
        likeCount = localJsonObject.has("lik") ? localJsonObject.getInt("lik") : 0;
        description = localJsonObject.has("description") ? localJsonObject.getString("description") : "";
        liked = localJsonObject.has("isl") ? localJsonObject.getInt("isl") : 0;
        commentCount = localJsonObject.has("total_cmt") ? localJsonObject.getInt("total_cmt") : 0;
        feedId = localJsonObject.has("feed_id") ? localJsonObject.getLong("feed_id") : 0;
        albumId = localJsonObject.has("album_id") ? localJsonObject.getInt("album_id") : 0;
        thumbnail = localJsonObject.has("thumbnail") ? localJsonObject.getString("thumbnail") : "";
        imageUrl =  localJsonObject.has("img_url") ? localJsonObject.getString("img_url") : "";
        this.liked = (liked == 1);
    }
}
