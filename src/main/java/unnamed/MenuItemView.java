/*
 * Draws one list row and serves as a shared row renderer: getItemView loads the view's own fields
 * from a ServerInfo (kind -1), MediaEntry (-2) or TimestampedMessage (-3) and returns this same
 * object, then paint draws from those fields. Because every row reuses the one instance, each
 * getItemView call must set all it needs before paint. Icons not yet cached are requested from
 * ImageLoader with this view as the callback, and onItemSelected stores the loaded image and asks
 * the listener to refresh.
 */
package unnamed;

public final class MenuItemView extends CropBase implements ItemCallback2, Clickable {

    private Item item;
    private String primaryText;
    private String secondaryText;
    private Image2 icon;
    private Image2 defaultIcon;
    private Image2 typeIcon;
    private TextScreen placeholder;
    private int kind;
    private boolean large;
    private String trailingText;
    private Size size;
    private Component listener;
    private boolean showAvatar;

    public final void setListener(Component listener) {
        this.listener = listener;
    }

    /**
     * Compact row 50 px high; the argument is not used. The width is set to the row height here,
     * and getWidth also reports the height.
     */
    public MenuItemView(byte arg) {
        item = new Item();
        primaryText = "";
        secondaryText = "";
        kind = -1;
        large = false;
        trailingText = "";
        listener = null;
        showAvatar = true;
        size = new Size(AppData.displayWidth, 50);
        placeholder = new TextScreen();
        item.getStyle().setAlpha(255);
        item.getStyle().setColor(13358824);

        defaultIcon = Resources.loadImage("143").scale(35, 35);
        typeIcon = Resources.loadImage("144").scale(35, 35);
        setWidth(size.getHeight());
        setHeight(size.getHeight());
    }

    /**
     * Large row, 70 px high; paint then places the text 10 px from the top and draws the trailing
     * text.
     */
    public MenuItemView() {
        this((byte) 0);
        large = true;
        size = new Size(AppData.displayWidth, 70);
        setWidth(size.getHeight());
        setHeight(size.getHeight());
    }

    public final Size getProgress() {
        return size;
    }

    public final int getWidth() {
        return size.getHeight();
    }

    public final int getHeight() {
        return size.getHeight();
    }

    public final void paint(Graphics2 g) {
        int drawX = getX() + 5;
        int drawY = getY();

        // Before any getItemView call, a message row falls back to icon 8 and every other row to
        // the default icon.
        if (icon == null) {
            if (kind != -2 && kind == -3) {
                icon = Resources.loadIcon("8");
            } else {
                icon = defaultIcon;
            }
        }

        Image2 currentIcon = icon;
        g.drawImage(currentIcon, drawX, drawY + (size.getHeight() - icon.getHeight()) / 2);
        drawX += icon.getWidth() + 5;

        boolean noSecondary = this.secondaryText == null || this.secondaryText.equals("");

        int textHeight;
        // Height of the text block: both fonts when primary and secondary are both present (or for
        // a message row without avatar), one font when only one is present, else 0. Compact rows
        // center this block vertically.
        if ((!showAvatar && kind == -3) || !primaryText.equals("") && !noSecondary) {
            textHeight = Resources.titleFont.getHeight() + Resources.font.getHeight();
        } else if (primaryText.equals("") && !noSecondary) {
            textHeight = Resources.titleFont.getHeight();
        } else if (!primaryText.equals("") && noSecondary) {
            textHeight = Resources.font.getHeight();
        } else {
            textHeight = 0;
        }

        int textY;
        size.getHeight();
        if (!large) {
            textY = getY() + (size.getHeight() - textHeight) / 2;
        } else {
            textY = getY() + 10;
        }

        g.setColor(0);
        g.setFont(Resources.titleFont);

        // Any trailing text lifts the text block by 5 px.
        if (this.trailingText != null && !"".equals(this.trailingText)) {
            textY -= 5;
        }

        g.drawString(primaryText, drawX, textY);
        textY += Resources.titleFont.getHeight() + 2;

        // Secondary text is drawn only for message rows.
        if (kind == -3 && !noSecondary) {

            g.setColor(8421504);
            g.setFont(Resources.font);
            g.drawString(this.secondaryText, drawX, textY);
        }

        // Trailing text is drawn only on large rows, right-aligned 8 px from the display edge and
        // 2 px above the row bottom.
        if (this.trailingText != null && large) {
            g.setColor(10066329);
            g.setFont(Resources.font);
            String trail = this.trailingText;
            int trailWidth = g.getFont().stringWidth(this.trailingText);
            int trailX = AppData.displayWidth - trailWidth - 8;
            int trailY = getY();
            
            g.drawString(trail, trailX, trailY + size.getHeight() - g.getFont().getHeight() - 2);
        }
    }

    public final Component getItemView(ListView owner, Object arg, int index, boolean selected, boolean active) {
        String iconUrl;

        // A null argument yields the shared Item instead of this view.
        if (arg == null) {
            return item;
        }

        iconUrl = "";
        String quantityStr = null;
        TimestampedMessage msg;

        if (arg instanceof ServerInfo) {
            this.kind = -1;
            ServerInfo server = (ServerInfo) arg;

            if (AppData.hasAvatarUrl(server.getId())) {
                iconUrl = AppData.getAvatarUrlRaw(server.getId());
            }

            this.primaryText = server.getLabel();

        } else if (arg instanceof MediaEntry) {
            this.kind = -2;
            MediaEntry quota = (MediaEntry) arg;

            if (AppData.hasAvatarUrl(quota.getId())) {
                iconUrl = AppData.getAvatarUrlRaw(quota.getId());
            }

            this.primaryText = quota.getDisplayName().trim();
            quantityStr = new StringBuffer().append(" (").append(quota.getCount()).append(")").toString();

        } else if (arg instanceof TimestampedMessage) {
            msg = (TimestampedMessage) arg;

            // Message id -113 is shown with the placeholder view instead of a normal row.
            if (msg.getMessageId() == -113L) {
                return placeholder;
            }

            this.kind = -3;
            if (AppData.hasAvatarUrl(msg.getMessageId())) {
                iconUrl = AppData.getAvatarUrlRaw(msg.getMessageId());
            }

            // A non-empty group name from GroupManager overrides the message's own display name.
            String customName = GroupManager.getInstance().lookupGroupName(msg.getMessageId());
            if (!customName.equals("")) {
                this.primaryText = customName;
            } else {
                this.primaryText = msg.getDisplayName();
            }

            // An unwrapped message is wrapped now, but this pass shows no secondary text; the
            // wrapped text appears on a later call.
            if (msg.isWrapped()) {
                this.secondaryText = msg.getWrappedText();

            } else {
                msg.wrapText();
                this.secondaryText = "";
            }

            if (msg.getTime() >= 0L) {
                this.trailingText = msg.getTimeText();

            } else {
                this.trailingText = "";
            }
        }

        // A row whose model flag is checked starts a load with this view as the callback and
        // clears the flag, so each flagged row is fetched once; other rows use the cached image.
        // Message rows do this only when AppData.autoScroll is set, else they use icon 8.
        if (iconUrl != null && !iconUrl.equals("")) {
            if (kind == -3) {

                if (AppData.autoScroll) {
                    if (owner.getModel().isChecked(index)) {
                        icon = ImageLoader.getInstance().loadUrlWithParams(iconUrl, "", 35, 100, AppData.cacheFileDir, this);
                        owner.getModel().setChecked(index, false);
                    } else {
                        icon = ImageLoader.getInstance().getCachedImageByUrl(iconUrl, 35, 100);
                    }
                } else {
                    icon = Resources.loadIcon("8");
                }

            } else if (owner.getModel().isChecked(index)) {
                icon = ImageLoader.getInstance().loadUrlWithParams(iconUrl, "", 35, 100, AppData.cacheFileDir, this);
                owner.getModel().setChecked(index, false);
            } else {
                icon = ImageLoader.getInstance().getCachedImageByUrl(iconUrl, 35, 100);
            }
        } else if (kind == -2) {
            icon = typeIcon;
        } else if (kind == -3) {
            icon = Resources.loadIcon("8");
        } else {
            icon = defaultIcon;
        }

        // The quantity suffix width is taken from the limit so that title plus suffix fit.
        // Example: limit 150 and a 20 px suffix cut the title to its first wrapped line within 130
        // px, then append " (n)".
        int maxWidth = UiLayout.bottomY;
        if (quantityStr != null) {
            maxWidth -= Resources.titleFont.stringWidth(quantityStr);
        }

        if (primaryText != null) {
            if (Resources.titleFont.stringWidth(primaryText) > maxWidth) {
                String[] wrapped = Channel.wrapLines(primaryText, maxWidth, 1,
                        Resources.titleFont, true);
                if (wrapped != null && wrapped.length > 0) {
                    primaryText = wrapped[0].trim();
                    if (quantityStr != null) {
                        primaryText = new StringBuffer().append(primaryText).append(quantityStr).toString();
                    }
                } else {
                    primaryText = "";
                }
            } else if (quantityStr != null) {
                primaryText = new StringBuffer().append(primaryText).append(quantityStr).toString();
            }
        }

        return this;
    }

    public final Component getFocusedItem() {
        return item;
    }

    /**
     * Only message rows adopt the loaded image, scaled to 35 by 35, but the listener is refreshed
     * for any row once an image arrives.
     */
    public final void onItemSelected(String url, Image2 image, int index) {
        if (image == null || listener == null) {
            return;
        }
        if (kind == -3) {
            icon = image.scale(35, 35);
        }
        listener.refresh();
    }

    public final void onItemChanged(String url, int retryCount) {
    }
}
