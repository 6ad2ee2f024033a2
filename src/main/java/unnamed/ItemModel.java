/*
 * Holds one feed item parsed from a server response and, when author, URL or body text is set,
 * lays that text out at once into StatusIcon layers sized from the screen width. Layout width
 * depends on status and kind, so setStatus and setKind must be called before setAuthor, setUrl and
 * setBodyLayer for them to count. The like list and commentCount change together through like and
 * unlike, which also toggle replied. parseBody replaces replies with child items taken from
 * data.list.
 */
package unnamed;

import java.util.Vector;

public final class ItemModel extends ResponseParser {
   /**
    * Font size passed to each StatusIcon at layout time; changing it later does not re-lay layers
    * that already exist.
    */
   public int fontSize = 3;
   private long createdTime = 0L;
   private long updatedTime = 0L;
   private int kind = 0;
   private int status = 0;
   private String title = "";
   private String description = "";
   private String author;
   private String date = "";
   private String subtitle = "";
   private String body = "";
   private String imageUrl = "";
   private String coverUrl = "";
   private long count;
   private String extra = "";
   private int commentCount = 0;
   private int likeCount = 0;
   private int flagValue = 0;
   private boolean visible = true;
   private boolean replied = false;
   /**
    * Like entries managed by setChildren, like and unlike; kept apart from childList, which
    * getChildren returns.
    */
   private Vector children;
   private Vector childList;
   private int liked;
   private ItemModel parent;
   /**
    * Laid-out text built by setAuthor, setUrl and setBodyLayer; each stays null until its setter
    * gets non-null text.
    */
   private StatusIcon textLayer;
   private StatusIcon urlLayer;
   private StatusIcon bodyLayer;
   /**
    * Starts empty and is swapped for a new Vector each time parseBody finds a data.list.
    */
   private Vector replies = new Vector();

   public ItemModel() {
      this.childList = new Vector();
   }

   public final boolean isLiked() {
      return this.liked != 0;
   }

   public final long getCreatedTime() {
      return this.createdTime;
   }

   public final long getUpdatedTime() {
      return this.updatedTime;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final String getDescription() {
      return this.description;
   }

   public final String getDate() {
      return this.date;
   }

   /**
    * Returns childList, which starts empty and is never added to in this class, not the like list
    * given to setChildren.
    */
   public final Vector getChildren() {
      return this.childList;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final String getBody() {
      return this.body;
   }

   public final String getImageUrl() {
      return this.imageUrl;
   }

   public final String getCoverUrl() {
      return this.coverUrl;
   }

   public final long getCount() {
      return this.count;
   }

   public final String getExtra() {
      return this.extra;
   }

   public final int getKind() {
      return this.kind;
   }

   public final int getStatus() {
      return this.status;
   }

   public final int getCommentCount() {
      return this.commentCount;
   }

   public final int getLikeCount() {
      return this.likeCount;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final boolean isReplied() {
      return this.replied;
   }

   public final Vector getReplies() {
      return this.replies;
   }

   public final StatusIcon getTextLayer() {
      return this.textLayer;
   }

   public final StatusIcon getUrlLayer() {
      return this.urlLayer;
   }

   public final StatusIcon getBodyLayer() {
      return this.bodyLayer;
   }

   public final void setCreatedTime(long createdTime) {
      this.createdTime = createdTime;
   }

   public final void setUpdatedTime(long updatedTime) {
      this.updatedTime = updatedTime;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   /**
    * Stores the raw author, then lays out the text from ErrorCodes.formatText. Width starts at
    * screenWidth - 20. Status 11 keeps that width and sets color 16777215; kind 3 takes off 75
    * more, since the kind 2 test inside that branch is false there. Otherwise, status 8 takes off
    * 95 and kind 2 takes off another 95, so a 240-wide screen with kind 2 and status 8 gives 220 -
    * 95 - 95 = 30. A null author leaves any earlier layer in place.
    */
   public final void setAuthor(String author) {
      this.author = author;
      String text;
      if(author != null) {
         text = ErrorCodes.formatText(author);
         int width = AppConfig.screenWidth - 20;
         if(this.status == 11) {
            width = AppConfig.screenWidth - 20;
               this.textLayer = new StatusIcon(text, width, true, this.fontSize, Icons.font, 16777215);
               this.textLayer.setColor(16777215);
         } else {
            if(this.kind == 3) {
               width = AppConfig.screenWidth - 20;
               width = this.kind == 2?width - 85:width - 75;
               this.textLayer = new StatusIcon(text, width, true, this.fontSize, Icons.font, 16777215);
               this.textLayer.setColor(16777215);
            } else {
               if(this.status == 8) {
                  width -= 95;
               }

               this.textLayer = new StatusIcon(text, this.kind == 2?width - 95:width, true, this.fontSize, Icons.font, 16777215);
            }
         }
      }

   }

   public final void setDate(String date) {
      this.date = date;
   }

   public final void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public final void setUrl(String url) {
      if(url != null) {
         int width = AppConfig.screenWidth - 20;
         width = this.kind == 2?width - 85:width - 75;
         this.urlLayer = new StatusIcon(url, width, this.fontSize, true);
         this.urlLayer.setColor(url.toLowerCase().startsWith("http://")?2472700:16777215);
      }

   }

   /**
    * Applies the same width rules as setAuthor to content and stores the result in bodyLayer; it
    * keeps no raw copy, because body is set on its own through setBody.
    */
   public final void setBodyLayer(String content) {
      if(content != null) {
         String text = ErrorCodes.formatText(content);
         int width = AppConfig.screenWidth - 20;
         if(this.status == 11) {
            width = AppConfig.screenWidth - 20;
            this.bodyLayer = new StatusIcon(text, width, true, this.fontSize, Icons.font, 16777215);
            this.bodyLayer.setColor(16777215);
         } else {
            if(this.kind == 3) {
               width = AppConfig.screenWidth - 20;
               width = this.kind == 2?width - 85:width - 75;
               this.bodyLayer = new StatusIcon(text, width, true, this.fontSize, Icons.font, 16777215);
               this.bodyLayer.setColor(16777215);
            } else {
               if(this.status == 8) {
                  width -= 95;
               }

               this.bodyLayer = new StatusIcon(text, this.kind == 2?width - 95:width, true, this.fontSize, Icons.font, 16777215);
            }
         }
      }

   }

   public final void setBody(String body) {
      this.body = body;
   }

   public final void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public final void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
   }

   /**
    * The width limit is screenWidth - 55, for example 185 pixels on a 240-wide screen; if split
    * returns null or no lines, the full text stays.
    */
   public final void setDescription(String description) {
      this.description = description;
      int maxWidth = AppConfig.screenWidth - 35 - 20;
      // keep only the first line when the text is too wide
      if(description != null && Icons.font.stringWidth(description) > maxWidth) {
         String[] lines;
         if((lines = StatusIcon.split(description, maxWidth, 1, Icons.font, true)) != null && lines.length > 0) {
            this.description = lines[0];
         }
      }

   }

   public final void setExtra(String extra) {
      this.extra = extra;
   }

   public final void setKind(int kind) {
      this.kind = kind;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final void setCommentCount(int commentCount) {
      this.commentCount = commentCount;
   }

   public final void setLikeCount(int likeCount) {
      this.likeCount = likeCount;
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final void setReplied(boolean replied) {
      this.replied = replied;
   }

   public final void setParent(ItemModel parent) {
      this.parent = parent;
   }

   /**
    * Replaces the like list as a whole; commentCount is not derived from it and must be set
    * separately.
    */
   public final void setChildren(Vector children) {
      this.children = children;
      this.updateCommentSummary();
   }

   /**
    * Creates the like list if needed and adds an entry carrying AppConfig.userId only while
    * replied is false. It then raises commentCount by one and toggles replied.
    */
   public final void like() {
      if(this.children == null) {
         this.children = new Vector();
      }

      if(!this.replied) {
         LikeEntry entry;
         (entry = new LikeEntry()).userId = AppConfig.userId;
         this.children.addElement(entry);
      }

      this.updateCommentSummary();
      ++this.commentCount;
      this.replied = !this.replied;
   }

   /**
    * Removes at most one entry, the first whose userId matches the current user, then lowers
    * commentCount by one and toggles replied. Each element is cast to LikeEntry, so the list must
    * hold only LikeEntry objects.
    */
   public final void unlike() {
      if(this.children == null) {
         this.children = new Vector();
      }

      int size = this.children.size();

      for(int i = 0; i < size; ++i) {
         LikeEntry entry;
         if((entry = (LikeEntry)this.children.elementAt(i)).userId == AppConfig.userId) {
            this.children.removeElementAt(i);
            break;
         }
      }

      this.updateCommentSummary();
      --this.commentCount;
      this.replied = !this.replied;
   }

   // Builds the "N people liked this" markup; the result is not kept.
   private void updateCommentSummary() {
      int total;
      if((total = this.commentCount) > 0) {
         String summary = "";
         String link = (new StringBuffer()).append("<a href=\"zm://Other/\">").append(total).append(" người</a>").toString();
         summary = (new StringBuffer()).append(summary).append(link).toString();
         summary = (new StringBuffer()).append(summary).append(" đã thích điều này.").toString();
      }

   }

   public final void setFlagValue(int flagValue) {
      this.flagValue = flagValue;
   }

   /**
    * Needs obj.data.list, and if any link is missing, replies stays as it was. Each entry is
    * parsed by LocalFile.parseItem with AppConfig.parseConfig; items that fail to parse, have
    * flagValue 1, or have a kind other than 28, 1, 3 or 2 are skipped, so a kind 5 item is
    * dropped.
    */
   protected final void parseBody(JsonObject obj) {
      JsonObject data;
      JsonArray list;
      if(obj != null && obj.has("data") && (data = obj.optObject("data")) != null && (list = data.optArray("list")) != null) {
         this.replies = new Vector();
         int size = list.size();
         for(int i = 0; i < size; ++i) {
            JsonObject entry;
            ItemModel item;
            if((entry = list.get(i)) != null && (item = LocalFile.parseItem(entry, AppConfig.parseConfig)) != null) {
               if(item.flagValue != 1) {
                  if(item.kind == 28 || item.kind == 1 || item.kind == 3 || item.kind == 2) {
                     this.replies.addElement(item);
                  }
               }
            }
         }
      }
   }

   public final void setLiked(int liked) {
      this.liked = liked;
   }

   public final void setCount(long count) {
      this.count = count;
   }
}
