/*
 * Menu entry model that serves both as a plain data object and as a ResponseParser that fills
 * itself from a JSON response. parseBody reads a data object, turns each entry of its menu array
 * into a child MenuItem via ByteCodec, and parses an optional icon as a ContentItem. When data has
 * neither the menu key nor the icon key, it parses data itself as the parent entry. setSubtitle
 * and setWrappedText fit their text to the display width using Resources.font.
 */
package unnamed;

import java.util.Vector;

public final class MenuItem extends ResponseParser {

    private long id;
    private long timestamp;
    private long size;
    private String title;
    private String subtitle;
    private String description;
    private String url;
    /**
     * Laid-out text built by setWrappedText; it stays null until that is called with non-null
     * text.
     */
    private Channel wrappedText;
    /**
     * Filled by parseBody in array order; entries for which ByteCodec returns null are skipped.
     */
    private Vector children = new Vector();
    private ContentItem icon;
    private MenuItem parent;

    /**
     * String fields start empty rather than null, while wrappedText, icon and parent start null.
     */
    public MenuItem() {
        this.id = 0;
        this.timestamp = 0;
        this.size = 0;
        this.title = "";
        this.subtitle = "";
        this.description = "";
        this.url = "";
    }

    public final long getId() {
        return this.id;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getSize() {
        return this.size;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // Width budget is display width minus 55; e.g. a 240-pixel display allows 185.
        int maxWidth = AppData.displayWidth - 35 - 20;
        String[] lines;
        // Too wide subtitles are cut down to their first wrapped line
        if ((subtitle != null && Resources.font.stringWidth(subtitle) > maxWidth && (lines = Channel.wrap(subtitle, maxWidth, 1, Resources.font, true)) != null) && lines.length > 0) {
            this.subtitle = lines[0];
        }
    }

    public final void setWrappedText(String text) {
        if (text != null) {
            // Wraps to display width minus 20; null text leaves any earlier wrappedText in place.
            int maxWidth = AppData.displayWidth - 20;
            this.wrappedText = new Channel(text, maxWidth, true, -1, Resources.font, 0);
        }
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Channel getWrappedText() {
        return this.wrappedText;
    }

    public final ContentItem getIcon() {
        return this.icon;
    }

    public final MenuItem getParent() {
        return this.parent;
    }

    protected final void parseBody(JsonObject response) {
        if (response != null && response.has(StringResources.get(683))) {
            JsonObject data;
            if ((data = response.getObject(StringResources.get(683))) != null && data.has(StringResources.get(728))) {
                JsonObject menu;
                // Removes that key from the menu object itself, so parsing changes the response it
                // was given.
                if ((menu = data.getObject(StringResources.get(728))).has(StringResources.get(731))) {
                    menu.remove(StringResources.get(731));
                }

                // The menu object and this array are read without null checks, and the count is
                // taken once before the loop.
                JsonArray items = menu.getArray(StringResources.get(732));
                int count = items.length();

                for (int index = 0; index < count; ++index) {
                    MenuItem child;
                    if ((child = ByteCodec.fromJson(items.getJsonObject(index))) != null) {
                        this.children.addElement(child);
                    }
                }
            }

            if (data != null && data.has(StringResources.get(733))) {
                this.icon = ByteCodec.parseContentItem(data.getObject(StringResources.get(733)), AppData.currentChatIndex);
            }

            // The parent is parsed only when data has neither key, so one response yields children
            // and/or an icon, or a parent, never both kinds.
            if (data != null && !data.has(StringResources.get(728)) && !data.has(StringResources.get(733))) {
                this.parent = ByteCodec.fromJson(data);
            }
        }
    }
}
