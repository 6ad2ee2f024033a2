/*
 * Renders one message row in a list: an icon label with avatar, bubble, time, action icons and,
 * when focused, a coloured sender name. onResult fills the label for a message at a list index. It
 * loads the avatar from the network only when the list model marks that index as checked, and
 * otherwise takes the cached copy; computeSize gives the row's size. When the loader later
 * delivers an image through onItemSelected, the list is repainted so the row is drawn again.
 * setListView must be called before onResult, which reads the list model.
 */
package unnamed;

public final class EntryRowRenderer extends BaseDialog implements ItemCallback2 {
    private FormField iconLabel;
    private ListView listView;
    private Image2 badgeIcon = null;
    private Image2 onlineIcon = null;
    private Image2 offlineIcon = null;
    private Image2 defaultAvatar = null;
    /**
     * Fixed 35x35 size, used only to scale the default avatar.
     */
    private final Size iconSize;

    public final void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Sides 1 and 3 set the layout row and put the 10-pixel padding on opposite sides; any other
     * side keeps the current row and padding. When the renderer is visible, the side is ignored
     * and one fixed padding is used.
     */
    public final void applyLayout(int side) {
        if(!this.isVisible()) {
            if(side == 1) {
                this.iconLabel.getLayout().setRow(1);
                this.iconLabel.getLayout().setPadding(8, 2, 0, 10);
            } else if(side == 3) {
                this.iconLabel.getLayout().setRow(3);
                this.iconLabel.getLayout().setPadding(8, 2, 10, 0);
            }
        } else {
            this.iconLabel.getLayout().setPadding(7, 2, 10, 0);
        }

        this.add("South", this.title);
        this.add("Center", this.iconLabel);
    }

    public EntryRowRenderer(Image2 defaultAvatar, Image2 badgeIcon, Image2 offline, Image2 online) {
        this.setLayout(new BorderLayout());
        this.iconSize = new Size(35, 35);
        this.iconLabel = new FormField(this);
        this.defaultAvatar = defaultAvatar;
        this.badgeIcon = badgeIcon;
        this.onlineIcon = online;
        this.offlineIcon = offline;
    }

    public final Size computeSize(Message message) {
        // Width is the wider of title plus badge plus 20 and the content width. Example: a
        // 100-pixel title with a 16-pixel badge gives 136, which beats a content width of 80.
        int contentWidth = Math.max(Resources.labelFont.stringWidth(message.getRecommendTitle()) + this.badgeIcon.getWidth() + 20, message.getContentWidth());
        // Adding 35 and capping at the display width minus 30: 136 becomes 171, and on a 240
        // display the cap of 210 leaves it at 171.
        int limitedWidth = Math.min(contentWidth + 35, AppData.displayWidth - 30);
        // A bubble can still widen the row past the cap: a 130-pixel bubble gives 190, which wins
        // over 171.
        int width = Math.max(limitedWidth, message.getBubble().getWidth() + 60);
        // Height is at least 75; a 15-pixel font plus 30 of content plus 40 gives 85.
        int height = Math.max(75, Resources.labelFont.getHeight() + message.getContentHeight() + 40);
        // Focused incoming rows set the sender name as subtitle and reserve one extra default-font
        // line for it.
        if(this.isFocused() && !message.isOutgoing()) {
            this.iconLabel.setSubtitle(message.getOwnerName());
            height += Resources.defaultFont.getHeight();
        }

        return new Size(width, height);
    }

    public final void onResult(Message message, int index) {
        if(message.getErrorCode() != -1) {
            this.iconLabel.getLayout().setColor(message.getErrorCode());
        } else {
            this.iconLabel.getLayout().setColor(0);
        }

        String path = message.getLocalPath();
        String title = message.getRecommendTitle();
        Image2 loaded;
        // A checked index triggers one network load with this renderer as callback and is then
        // unchecked, so later paints of the same row only read the cache.
        if(this.listView.getModel().isChecked(index)) {
            loaded = ImageLoader.getInstance().loadUrl(path, 35, 100, AppData.cacheFileDir, this);
            this.listView.getModel().setChecked(index, false);
        } else {
            loaded = ImageLoader.getInstance().getCachedImageByUrl(path, 35, 100);
        }

        Image2 avatar;
        if(loaded != null) {
            avatar = loaded.scale(35, 35);
        } else {
            // Image "8" stands in until the avatar is loaded.
            avatar = Resources.getImage("8").scale(35, 35);
        }

        // The default avatar is used only if scaling returned null.
        if(avatar != null) {
            this.iconLabel.setPrefixIcon(avatar);
        } else {
            this.iconLabel.setPrefixIcon(this.defaultAvatar.scale(this.iconSize.getWidth(), this.iconSize.getHeight()));
        }

        Size size = this.computeSize(message);
        this.iconLabel.setContent(message.getBubble(), message.getTimeLabel(), size);
        int action;
        // Actions -11 and -13 show image 30, -15 shows image 6, and any other action clears the
        // left icon.
        if((action = message.getAction()) != -11 && action != -13) {
            if(action == -15) {
                this.iconLabel.setLeftIcon(Resources.getImage("6"));
            } else {
                this.iconLabel.setLeftIcon((Image2)null);
            }
        } else {
            this.iconLabel.setLeftIcon(Resources.getImage("30"));
        }

        boolean enabled = false;
        long parsedId;
        // The watched flag is looked up only for a positive parsed id; otherwise the status icon
        // is shown as not enabled.
        if((parsedId = message.getParsedId()) > 0L) {
            enabled = Flags.getInstance().isWatched(parsedId);
        }

        this.iconLabel.setStatusIcon(message.getRecommendKind() == 1, enabled);
        this.iconLabel.setPlaceholder(title);
        // Action -17 shows the left arrow and -24 the right arrow.
        this.iconLabel.setLeftArrow(action == -17);
        this.iconLabel.setRightArrow(action == -24);
        if(this.isFocused()) {
            String name;
            // The sender name is the group name first, then the screen's name cache when the group
            // name is empty, then the owner name.
            if((name = GroupManager.getInstance().getGroupName(message.getServerId())).equals("") && ChatScreen.nameCache.containsKey(message.getServerId())) {
                name = (String)ChatScreen.nameCache.get(message.getServerId());
            }

            if(name.equals("")) {
                name = message.getOwnerName();
            }

            String label = name + ":";
            // A label wider than the row minus 10 is cut down to the first wrapped line.
            if(Resources.defaultFont.stringWidth(label) > size.getWidth() - 10) {
                label = Channel.wrapLines(label, size.getWidth() - 10, 1, Resources.defaultFont, true)[0];
            }

            int colorIndex = Message.colorForId(message.getServerId());
            // A colour index outside the palette falls back to colour 0.
            this.iconLabel.setColor(colorIndex < Message.colorPalette.length ? Message.colorPalette[colorIndex] : 0);
            this.iconLabel.setSubtitle(label);
        }
    }

    /**
     * Loader callback: once a non-null image arrives, the whole list is repainted so that its rows
     * are drawn again.
     */
    public final void onItemSelected(String url, Image2 image, int id) {
        if(image != null && this.listView != null) {
            this.listView.repaint();
        }

    }

    public final void onItemChanged(String url, int id) {
    }

    final boolean isSubtitleEnabled() {
        return this.isFocused();
    }

    /**
     * Static accessors that give other classes the icons passed to the constructor.
     */
    static Image2 getOfflineIcon(EntryRowRenderer renderer) {
        return renderer.offlineIcon;
    }

    static Image2 getBadgeIcon(EntryRowRenderer renderer) {
        return renderer.badgeIcon;
    }

    static Image2 getOnlineIcon(EntryRowRenderer renderer) {
        return renderer.onlineIcon;
    }
}
