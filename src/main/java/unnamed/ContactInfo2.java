/*
 * Post model that is also a response parser: setters store its id, time, count, title, author,
 * link and body, where the body is shortened to one wrapped line and setBodyText builds a
 * full-width StatusIcon for the complete text. parseBody reads the data object and fills one of
 * three results, depending on which keys it has: comments from comm.list, a feed model from feed,
 * or nextPost parsed from data itself. Comments are added to a vector created once per instance,
 * so parsing twice appends to it.
 */
package unnamed;

import java.util.Vector;

public final class ContactInfo2 extends ResponseParser {

    private long id;
    private long time;
    private long count;
    private String title;
    private String body;
    private String link;
    private String author;
    private StatusIcon bodyText;
    private Vector comments;
    private ItemModel feedItems;
    private ContactInfo2 nextPost;

    public ContactInfo2() {
        comments = new Vector();
        id = 0L;
        time = 0L;
        count = 0L;
        title = "";
        body = "";
        link = "";
        author = "";
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public long getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The raw body is stored first and replaced by its first wrapped line only when it is wider
     * than screenWidth minus 55, which is 185 pixels on a 240-pixel screen; a null body is stored
     * as null.
     */
    public void setBody(String body) {
        this.body = body;
        int maxWidth = AppConfig2.screenWidth - 35 - 20;
        if (body != null && Icons.font.stringWidth(body) > maxWidth) {
            String wrap[] = StatusIcon.wrapText(body, maxWidth, 1, Icons.font, true);
            if (wrap != null && wrap.length > 0)
                this.body = wrap[0];
        }
    }

    public void setBodyText(String src) {
        // A null source leaves any earlier bodyText in place; text wraps to screenWidth minus 20
        // and is drawn in white.
        if (src != null) {
            int bodyWidth = AppConfig2.screenWidth - 20;
            bodyText = new StatusIcon(src, bodyWidth, true, -1, Icons.font, 0xffffff);
        }
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public StatusIcon getBodyText() {
        return bodyText;
    }

    public ItemModel getFeed() {
        return feedItems;
    }

    public ContactInfo2 getNextPost() {
        return nextPost;
    }

    protected void parseBody(JsonObject root) {
        JsonObject content = null;
        if (root != null && root.has("data")) {
            content = root.getObject("data");
            if (content != null && content.has("comm")) {
                JsonObject metadata = content.getObject("comm");
                if (metadata.has("tot")) {
                    int totalCommentCount = metadata.getInt("tot");
                }
                if (metadata.has("last_cid")) {
                    long lastCommentId = metadata.getLong("last_cid");
                }
                if (metadata.has("rmv")) {
                    int removedCommentId = metadata.getInt("rmv");
                }
                JsonArray list = metadata.getArray("list");
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ContactInfo2 c;
                    // Entries that parseProfile returns as null are skipped, so the comments
                    // vector may hold fewer items than the list.
                    if ((c = LocalFile.parseProfile(list.get(i))) != null)
                        comments.addElement(c);
                }
            }
            if (content != null && content.has("feed")) {
                JsonObject feed = content.getObject("feed");
                // The feed layout comes from the global AppConfig2.feedType, not from the
                // response.
                feedItems = LocalFile.parseFeedItem(feed, AppConfig2.feedType);
            }
            if (content != null) {
                // Data that has either comm or feed leaves nextPost null; for example a body
                // holding only post fields becomes nextPost.
                if (!content.has("comm") && !content.has("feed"))
                    nextPost = LocalFile.parseProfile(content);
            }
        }
    }

}
