/*
 * Holds one feed entry's fields and, as a ResponseParser, also turns a response's data.list into a
 * vector of such entries. The setter for the subtitle and buildDescriptionLayout also build
 * wrapped Channel text layouts whose width comes from the display width, the kind and the
 * category, so kind, category and maxLines must be set before those calls. Each parsed entry is
 * built by ByteCodec.parseContentItem and kept only if its kind is accepted.
 */
package unnamed;

import java.util.Vector;

public final class ContentItem extends ResponseParser {
    
    private long size;
    private long time;
    private int kind;
    private int category;
    private String title;
    private String author;
    private String subtitle;
    private String description;
    private String url;
    private String thumbUrl;
    private String imageUrl;
    private long date;
    private String extra;
    private String label;
    private int level;
    private int count;
    private int flag;
    /**
     * Non-zero means active; isActive only tests it against zero.
     */
    private int active;
    private boolean enabled;
    private boolean checked;
    
    private Channel titleLayout;
    private Channel subtitleLayout;
    private Channel descriptionLayout;
    
    /**
     * Line limit for the layouts built by setSubtitle and buildDescriptionLayout; it is read when
     * each layout is built.
     */
    public int maxLines = 3;
    
    /**
     * Filled by parseBody and returned by getReplies; a parse that finds no data.list leaves the
     * previous contents.
     */
    private Vector items = new Vector();
    /**
     * Created empty and returned by getChildren; nothing in this class adds to it.
     */
    private Vector children;

    /**
     * subtitle is left null and date left 0 by default, unlike the other strings, which start
     * empty.
     */
    public ContentItem() {
        size = 0L;
        time = 0L;
        kind = 0;
        category = 0;
        title = "";
        author = "";
        active = 0;
        description = "";
        url = "";
        thumbUrl = "";
        imageUrl = "";
        extra = "";
        label = "";
        level = 0;
        count = 0;
        flag = 0;
        enabled = true;
        checked = false;
        children = new Vector();
    }

    public final boolean isActive() {
        return active != 0;
    }

    public final long getSize() {
        return size;
    }

    public final long getTime() {
        return time;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getDescription() {
        return description;
    }

    public final Vector getChildren() {
        return children;
    }

    public final String getUrl() {
        return url;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getExtra() {
        return extra;
    }

    public final long getDate() {
        return date;
    }

    public final String getLabel() {
        return label;
    }

    public final int getKind() {
        return kind;
    }

    public final int getCategory() {
        return category;
    }

    public final int getLevel() {
        return level;
    }

    public final int getCount() {
        return count;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setSize(long size_) {
        this.size = size_;
    }

    public final void setTime(long time_) {
        this.time = time_;
    }

    public final void setTitle(String title_) {
        this.title = title_;
    }

    /**
     * The wrapped layout built here is stored in titleLayout, not subtitleLayout. Widths for a 240
     * px display: category 11 gives 220; kind 3 gives 145; otherwise 220, less 95 for category 8
     * and 95 more for kind 2 (30 when both apply). Only the first two cases set the color to 0.
     */
    public final void setSubtitle(String subtitle_) {
        this.subtitle = subtitle_;
        // A null subtitle is stored but leaves the previous layout in place.
        if (subtitle_ == null) {
            return;
        }
        subtitle_ = ByteCodec.normalizeText(subtitle_);
        int availableWidth = AppData.displayWidth - 20;
        if (category == 11) {
            availableWidth = AppData.displayWidth - 20;
            titleLayout = new Channel(subtitle_, availableWidth, true, maxLines, Resources.font, 0);
            titleLayout.setColor(0);
        } else if (kind == 3) {
            availableWidth = AppData.displayWidth - 20;
            if (kind == 2) {
                availableWidth -= 85;
            } else {
                availableWidth -= 75;
            }
            titleLayout = new Channel(subtitle_, availableWidth, true, maxLines, Resources.font, 0);
            titleLayout.setColor(0);
        } else {
            if (category == 8) {
                availableWidth -= 95;
            }
            if (kind == 2) {
                availableWidth -= 95;
            }
            titleLayout = new Channel(subtitle_, availableWidth, true, maxLines, Resources.font, 0);
        }
    }

    public final void setDescription(String desc) {
        this.description = desc;
    }

    public final void setUrl(String url_) {
        this.url = url_;
    }

    public final void buildSubtitleLayout(String text) {
        if (text == null) {
            return;
        }
        int availableWidth = AppData.displayWidth - 20;
        if (kind == 2) {
            availableWidth -= 85;
        } else {
            availableWidth -= 75;
        }
        subtitleLayout = new Channel(text, availableWidth, -1, true);
        subtitleLayout.setColor(text.toLowerCase().startsWith("http://") ? 0x3988C1 : 0);
    }

    /**
     * Same width rules and color handling as setSubtitle, but the result goes to
     * descriptionLayout, and the description field itself is not changed here.
     */
    public final void buildDescriptionLayout(String desc) {
        if (desc == null) {
            return;
        }
        desc = ByteCodec.normalizeText(desc);
        int availableWidth = AppData.displayWidth - 20;
        if (category == 11) {
            availableWidth = AppData.displayWidth - 20;
            descriptionLayout = new Channel(desc, availableWidth, true, maxLines, Resources.font, 0);
            descriptionLayout.setColor(0);
        } else if (kind == 3) {
            availableWidth = AppData.displayWidth - 20;
            if (kind == 2) {
                availableWidth -= 85;
            } else {
                availableWidth -= 75;
            }
            descriptionLayout = new Channel(desc, availableWidth, true, maxLines, Resources.font, 0);
            descriptionLayout.setColor(0);
        } else {
            if (category == 8) {
                availableWidth -= 95;
            }
            if (kind == 2) {
                availableWidth -= 95;
            }
            descriptionLayout = new Channel(desc, availableWidth, true, maxLines, Resources.font, 0);
        }
    }

    public final void setThumbUrl(String thumb) {
        this.thumbUrl = thumb;
    }

    public final void setImageUrl(String img) {
        this.imageUrl = img;
    }

    public final void setExtra(String extra_) {
        this.extra = extra_;
    }

    public final void setDate(long date_) {
        this.date = date_;
    }

    /**
     * A name wider than the display width less 55 (185 px on a 240 px display) is cut to its first
     * wrapped line; if wrapping yields nothing, the full name is kept.
     */
    public final void setAuthor(String author_) {
        int maxWidth = AppData.displayWidth - 35 - 20;
        this.author = author_;
        if (author_ != null && Resources.font.stringWidth(author_) > maxWidth) {
            String[] lines = Channel.wrapLines(author_, maxWidth, 1, Resources.font, true);
            if (lines != null && lines.length > 0) {
                this.author = lines[0];
            }
        }
    }

    public final void setLabel(String label_) {
        this.label = label_;
    }

    public final void setKind(int kind_) {
        this.kind = kind_;
    }

    public final void setCategory(int category_) {
        this.category = category_;
    }

    public final void setLevel(int level_) {
        this.level = level_;
    }

    public final void setCount(int count_) {
        this.count = count_;
    }

    public final void setChecked(boolean checked_) {
        this.checked = checked_;
    }

    public final void setEnabled(boolean enabled_) {
        this.enabled = enabled_;
    }

    /**
     * Despite the name, this raises level by one and flips checked; decreaseCount does the reverse
     * step and also flips checked.
     */
    public final void increaseCount() {
        ++this.level;
        this.checked = !this.checked;
    }

    public final void decreaseCount() {
        --this.level;
        this.checked = !this.checked;
    }

    public final boolean isChecked2() {
        return checked;
    }

    public final void setFlag(int flag_) {
        this.flag = flag_;
    }

    /**
     * Returns without touching items when json, data or data.list is missing; otherwise items is
     * replaced, even if the list turns out to hold no usable entries.
     */
    protected final void parseBody(JsonObject json) {
        if (json == null) {
            return;
        }
        if (!json.hasKey("data")) {
            return;
        }
        JsonObject dataObj = json.getObject("data");
        if (dataObj == null) {
            return;
        }
        JsonArray itemList = dataObj.getArray("list");
        if (itemList == null) {
            return;
        }
        items = new Vector();
        int count = itemList.length();
        for (int i = 0; i < count; ++i) {
            ContentItem item;
            JsonObject entry = itemList.getJsonObject(i);
            // Skips null entries, entries the codec cannot build, entries with flag 1, and any
            // kind other than 1, 2, 3 or 28.
            if (entry == null || (item = ByteCodec.parseContentItem(entry, AppData.retryCount)) == null
                    || item.flag == 1 || (item.kind != 28 && item.kind != 1 && item.kind != 3 && item.kind != 2)) {
                continue;
            }
            items.addElement(item);
        }
    }

    /**
     * The entries kept by the last parse (the 185/186 feed list).
     */
    public final Vector getReplies() {
        return items;
    }

    public final Channel getTitleLayout() {
        return titleLayout;
    }

    public final Channel getSubtitleLayout() {
        return subtitleLayout;
    }

    public final void setActive(int active_) {
        this.active = active_;
    }

    public final Channel getDescriptionLayout() {
        return descriptionLayout;
    }
}
