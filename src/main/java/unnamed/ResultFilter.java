/*
 * List-row renderer that draws a room, a room object or a chat entry as an icon, a title, an
 * optional grey subtitle and an optional right-side time text. For each row, prepareItem writes
 * kind, title, subtitle, rightText and image into this instance and returns it, or returns a
 * placeholder or empty label instead; paint then draws from those fields. Avatars are either
 * loaded asynchronously, with onResult taking the fetched image and refreshing the listener, or
 * read directly from the image loader.
 */
package unnamed;

public final class ResultFilter extends BorderPanel implements StatusListener2, ListUpdater {
    // Kind of list entry represented by this panel.
    private int kind = -1;
    // Label returned when there is no item data.
    private TextLabel style = new TextLabel();
    // Listener that receives updates when data arrives.
    private Component listener = null;

    /**
     * onResult refreshes this listener; while it is null, fetched images are ignored.
     */
    public final void setListener(Component listener) {
        this.listener = listener;
    }
    private String title = "";
    private String subtitle = "";
    /**
     * Icon for the current row; paint chooses one by kind if it is still null.
     */
    private Image2 image;
    /**
     * Fallback icons, loaded once in the constructor and scaled to 35 by 35.
     */
    private Image2 defaultIcon;
    private Image2 secondaryIcon;
    /**
     * Returned by prepareItem in place of this panel for chat entries with id -113.
     */
    private TextLabel2 placeholder;
    // Flag indicating using the larger row layout.
    private boolean large = false;
    // Text drawn at the bottom right of the row.
    private String rightText = "";
    // Layout dimensions for row rendering.
    private ScreenSize size = new ScreenSize(AppSessionStore.screenWidth, 55);
    /**
     * While true, the first height branch in paint depends only on title and subtitle.
     */
    private boolean ready = true;

    /**
     * Builds the compact 55-pixel row, with item and footer heights both set to the row height.
     */
    public ResultFilter(byte b) {
        this.placeholder = new TextLabel2();
        this.style.getStyle().setAlpha(255);
        this.style.getStyle().setColor(11453671);
        this.defaultIcon = IconRegistry.loadIcon("143").scale(35, 35);
        this.secondaryIcon = IconRegistry.loadIcon("144").scale(35, 35);
        this.setItemHeight(this.size.getHeight());
        this.setFooterHeight(this.size.getHeight());
    }

    /**
     * Builds the large 65-pixel row, which also lets paint draw the right-hand text; the heights
     * are set again because the delegated constructor had set them to 55.
     */
    public ResultFilter() {
        this((byte) 0);
        this.large = true;
        this.size = new ScreenSize(AppSessionStore.screenWidth, 65);
        this.setItemHeight(this.size.getHeight());
        this.setFooterHeight(this.size.getHeight());
    }

    // Returns the row size.
    public final ScreenSize getPadding() {
        return this.size;
    }

    // Returns the fixed row height for this panel.
    public final int getHeight() {
        return this.size.getHeight();
    }

    // Returns the row height used for list measurement.
    public final int getHeightWithPadding() {
        return this.size.getHeight();
    }

    public final void paint(Graphics2 gw) {
        // Content starts 5 pixels inside the row's left edge.
        int x = this.getOffsetX() + 5;
        int y = this.getOffsetY();
        // Chooses an icon if prepareItem left none: kind -3 gets icon "8", every other kind gets
        // the default icon.
        if (this.image == null) {
            if (this.kind == -2) {
                this.image = this.defaultIcon;
            } else if (this.kind == -3) {
                this.image = IconRegistry.getIcon("8");
            } else {
                this.image = this.defaultIcon;
            }
        }

        // Draw avatar to the left of the text.
        gw.drawImage(this.image, x, y + (this.size.getHeight() - this.image.getHeight()) / 2);

        // Text starts 5 pixels to the right of the icon.
        x += (5 + this.image.getWidth());
        // Height of the text block, used to centre it vertically. Title and subtitle together use
        // both font heights, for example 16+12=28, which in a 55-pixel row gives y = offset + 13.
        // Only a subtitle uses the title font height, only a title uses the small font height, and
        // neither gives 0.
        int height = 0;
        boolean subtitleless = this.subtitle == null || this.subtitle.equals("");
        if (!this.ready && this.kind == -3 || !this.title.equals("") && !subtitleless) {
            height = IconRegistry.titleFont.getHeight() + IconRegistry.smallFont.getHeight();
        } else if (this.title.equals("") && !subtitleless) {
            height = IconRegistry.titleFont.getHeight();
        } else if (!this.title.equals("") && subtitleless) {
            height = IconRegistry.smallFont.getHeight();
        }

        y = this.getOffsetY() + (this.size.getHeight() - height) / 2;
        gw.setColor(0x000000);
        gw.setFont(IconRegistry.titleFont);
        // A non-empty right text moves the text block up 5 pixels; prepareItem sets it only for
        // chat entries with a timestamp.
        if (this.rightText != null && !"".equals(this.rightText)) {
            y -= 5;
        }

        // Draw primary title text.
        gw.drawString(this.title, x, y);
        y += IconRegistry.titleFont.getHeight() + 2;
        // Only chat entries draw the subtitle, in grey with the small font, one title line plus 2
        // pixels lower.
        if (this.kind == -3 && !subtitleless) {
            gw.setColor(0x808080);
            gw.setFont(IconRegistry.smallFont);
            gw.drawString(this.subtitle, x, y);
        }

        // The right text is drawn only in the large layout, 8 pixels from the screen's right edge
        // and 2 pixels above the row's bottom.
        if (this.rightText != null && this.large) {
            gw.setColor(0x999999);
            gw.setFont(IconRegistry.smallFont);
            gw.drawString(this.rightText,
                    AppSessionStore.screenWidth - gw.getFont().stringWidth(this.rightText) - 8,
                    this.getOffsetY() + this.size.getHeight() - gw.getFont().getHeight() - 2);
        }
    }

    /**
     * Returns the same label that prepareItem returns for null data.
     */
    public final Component getParentScreen() {
        return this.style;
    }

    /**
     * Only chat entries replace their image with the fetched one, scaled to 35; for other kinds
     * the listener is still refreshed.
     */
    public final void onResult(String url, Image2 fetchedImage) {
        if (fetchedImage != null && this.listener != null) {
            if (this.kind == -3) {
                this.image = fetchedImage.scale(35, 35);
            }

            this.listener.refresh();
        }
    }

    /**
     * Load errors are ignored, and the row keeps whatever icon it has.
     */
    public final void onError(String error) {
    }

    /**
     * Fills this panel's fields for one row and returns the panel; null data returns the style
     * label. holder and index are used only for avatar loading, and selected and hovered are not
     * read.
     */
    public final Component prepareItem(ItemHolder holder, Object data, int index, boolean selected, boolean hovered) {
        if (data != null) {
            String avatarUrl = "";
            String suffix = null;
            // rightText is cleared for every row, but subtitle is set only in the chat branch.
            this.rightText = "";
            if (data instanceof RoomInfo) {
                this.kind = -1;
                RoomInfo room = (RoomInfo) data;
                // The avatar URL is looked up in avatarCache by id; if there is no entry the URL
                // stays empty and a fallback icon is used.
                if (AppSessionStore.avatarCache.containsKey(room.getId())) {
                    avatarUrl = (String) AppSessionStore.avatarCache.get(room.getId());
                }
                this.title = room.getName();
            } else if (data instanceof RoomObject) {
                this.kind = -2;
                RoomObject person = (RoomObject) data;
                if (AppSessionStore.avatarCache.containsKey(person.getId())) {
                    avatarUrl = (String) AppSessionStore.avatarCache.get(person.getId());
                }
                this.title = person.getName().trim();
                // Room objects get the member count after the name, for example " (12)", and it is
                // added after the name has been fitted.
                suffix = new StringBuffer().append(" (").append(person.getMemberCount()).append(")").toString();
            } else if (data instanceof ChatMessageItem) {
                ChatMessageItem dm = (ChatMessageItem) data;
                // Entries with this id are drawn by the placeholder, and this panel's fields keep
                // their previous values.
                if (dm.getId() == -113L) {
                    return this.placeholder;
                }
                this.kind = -3;
                if (AppSessionStore.avatarCache.containsKey(dm.getId())) {
                    avatarUrl = (String) AppSessionStore.avatarCache.get(dm.getId());
                }
                String displayName = FriendCacheManager.getInstance().getDisplayName(dm.getId());
                // A name from the friend cache takes precedence over the entry's own name.
                if (!displayName.equals("")) {
                    this.title = displayName;
                } else {
                    this.title = dm.getName();
                }

                if (dm.hasDisplayText()) {
                    this.subtitle = dm.getDisplayText();
                } else {
                    // Without display text the entry's text is cleared and no subtitle is shown.
                    dm.clearDisplayText();
                    this.subtitle = "";
                }

                // A negative timestamp means no time text.
                if (dm.getTimestamp() >= 0L) {
                    this.rightText = dm.getTimeText();
                } else {
                    this.rightText = "";
                }
            }

            // If the model flag for this index is set, an asynchronous load starts with this panel
            // as its callback and the flag is cleared, so later passes use getImage. Chat entries
            // load avatars only when previewOn is set and otherwise show icon "8".
            if (avatarUrl != null && !avatarUrl.equals("")) {
                if (this.kind == -3) {
                    if (AppSessionStore.previewOn) {
                        if (holder.getModel().isCached(index)) {
                            this.image = ImageLoader.getInstance().loadImageAsync(avatarUrl, "", 35, 100,
                                    AppSessionStore.cacheDirUrl, this);
                            holder.getModel().setCached(index, false);
                        } else {
                            this.image = ImageLoader.getInstance().getImage(avatarUrl, 35, 100);
                        }
                    } else {
                        this.image = IconRegistry.getIcon("8");
                    }
                } else if (holder.getModel().isCached(index)) {
                    this.image = ImageLoader.getInstance().loadImageAsync(avatarUrl, "", 35, 100,
                            AppSessionStore.cacheDirUrl, this);
                    holder.getModel().setCached(index, false);
                } else {
                    this.image = ImageLoader.getInstance().getImage(avatarUrl, 35, 100);
                }
            } else if (this.kind == -2) {
                this.image = this.secondaryIcon;
            } else if (this.kind == -3) {
                this.image = IconRegistry.getIcon("8");
            } else {
                this.image = this.defaultIcon;
            }

            // The width budget is reduced by the suffix width so that "name (n)" fits; for
            // example, a budget of 150 and a suffix 30 wide leave 120 for the name.
            int textWidth = UiStyles.footerTop;
            if (suffix != null) {
                textWidth -= IconRegistry.titleFont.stringWidth(suffix);
            }

            if (this.title != null) {
                if (IconRegistry.titleFont.stringWidth(this.title) > textWidth) {
                    // A title that is too wide is wrapped to one line, and the trimmed first line
                    // is kept before the suffix is added. An empty wrap result leaves the title
                    // empty with no suffix.
                    String[] wrapped = TextWrapper.wrap(this.title, textWidth, 1, IconRegistry.titleFont, true);
                    if (wrapped != null && wrapped.length > 0) {
                        this.title = wrapped[0].trim();
                        if (suffix != null) {
                            this.title = new StringBuffer().append(this.title).append(suffix).toString();
                        }
                    } else {
                        this.title = "";
                    }
                } else if (suffix != null) {
                    this.title = new StringBuffer().append(this.title).append(suffix).toString();
                }
            }

            return this;
        } else {
            return this.style;
        }
    }
}
