package unnamed;

/**
 * One photo of an album as the photo list reports it: id, image and thumbnail URLs, the album id
 * (kept as the server's text, "-1" when absent) and the time text.
 */
public final class PhotoInfo {
    public long id = -1L;
    public String url = "";
    public String thumbUrl = "";
    public String albumId = "-1";
    public String time = "";

    /** -1 when the album id is not a number. */
    public final long getAlbumId() {
        try {
            return Long.parseLong(this.albumId);
        } catch (Exception e) {
            return -1L;
        }
    }
}
