package unnamed;

/**
 * Draws one shared item of kind 2 or 3 (ItemViewFactory's row for items outside category 11):
 * avatar, author and label lines, then an icon row: kind 2 shows the quote icon with the item's
 * subtitle text beside it, kind 3 its cover image (loaded at 75 px, the placeholder until then)
 * with its text, or the subtitle when it has no text; every kind but 2 gets the overlay over the
 * icon. The two counters sit right-aligned at the bottom.
 */
public final class SharedItemRenderer extends SkinnedScreen {
    private final Image2 quoteIcon;

    public SharedItemRenderer(Image2 image1, Image2 image2, Image2 image3, Image2 image4, Image2 image5,
            Image2 overlayImage) {
        super(image1, image2, image3, image4, image5);
        this.imageHover = overlayImage;
        this.quoteIcon = Resources.loadImage("169");
    }

    public final void paint(Graphics2 g) {
        int x = getX();
        int y = getY() + 5;
        if (item == null) {
            return;
        }
        if (icon != null) {
            g.drawImage(icon, x, y);
            x += icon.getWidth() + 2;
        }
        g.setFont(Resources.nameFont);
        g.setColor(0x3988C1);
        int offset = 0;
        if (active) {
            Image2 marker = subscribed ? imageDisabled : imageFocused;
            g.drawImage(marker, x, y);
            offset = marker.getWidth() + 2;
        }
        g.drawString(item.getAuthor(), x + offset, y);
        y += g.getFont().getHeight();
        g.setColor(0);
        g.setFont(Resources.font);
        g.drawString(item.getLabel(), x, y);
        x = getX();
        y += g.getFont().getHeight() + 5;
        // Kinds 2 and 3 and category 11 show no body here; kind 3 shows its text beside the icon.
        if (item.getKind() != 2 && item.getCategory() != 11 && item.getKind() != 3) {
            channel = item.getTitleLayout();
            ByteCodec.drawChannel(g, x, y, channel, true);
            y += channel.getHeight();
            if (channel.getLines().size() <= 0) {
                y += 5;
            }
        }
        // Every kind but 1 falls back to the placeholder icon.
        if (currentImage == null && item.getKind() != 1) {
            currentImage = imageSelected;
        }
        if (currentImage != null) {
            y += 5;
            g.drawImage(currentImage, x, y);
            if (item.getKind() != 2) {
                g.drawImage(imageHover, x, y);
            }
            int textX = x + currentImage.getWidth() + 2;
            if (item.getKind() != 3) {
                Channel sub = item.getSubtitleLayout();
                ByteCodec.drawChannel(g, textX, y, sub, true);
                y += Math.max(currentImage.getHeight(), sub.getHeight());
            } else {
                channel = item.getTitleLayout().getLines().size() > 0 ? item.getTitleLayout() : item.getSubtitleLayout();
                ByteCodec.drawChannel(g, textX, y, channel, true);
                y += channel.getHeight();
                if (channel.getLines().size() <= 0) {
                    y += 5;
                }
            }
        }
        g.setFont(Resources.font);
        g.setColor(0);
        if (imagePressed != null && imageNormal != null) {
            int rowY = getY() + (getHeight() - Math.max(imageNormal.getHeight(), g.getFont().getHeight())) - 2;
            String levelStr = String.valueOf(item.getLevel());
            String countStr = String.valueOf(item.getCount());
            int rowX = getX() + getWidth() - (imageNormal.getWidth() + 5 + g.getFont().stringWidth(levelStr) + 5
                    + imagePressed.getWidth() + 5 + g.getFont().stringWidth(countStr) + 5);
            g.drawImage(imageNormal, rowX, rowY);
            rowX += imageNormal.getWidth() + 5;
            g.drawString(levelStr, rowX, rowY);
            rowX += g.getFont().stringWidth(levelStr) + 5;
            g.drawImage(imagePressed, rowX, rowY);
            rowX += imagePressed.getWidth() + 5;
            g.drawString(countStr, rowX, rowY);
        }
    }

    /**
     * Binds an item and sets the row height: 40 + line height + 2, plus for kinds 2 and 3 the
     * taller of 75 and the text beside the icon, plus 10; 10 more when the item has no text.
     * A checked row starts the image loads and is unchecked; later binds read the cache.
     */
    public final void setMessage(ContentItem item, ListView list, int index) {
        this.item = item;
        if (this.item == null) {
            return;
        }
        long uid = this.item.getTime();
        enter(item, list, uid);
        currentImage = this.item.getKind() == 2 ? this.quoteIcon : imageSelected;
        String avatarUrl = this.item.getTitle();
        if (AppData.hasAvatarUrl(uid)) {
            avatarUrl = AppData.getAvatarUrlRaw(uid);
        }
        boolean cover = this.item.getCategory() == 11 || this.item.getKind() == 3;
        if (list.getModel().isChecked(index)) {
            icon = ImageLoader.getInstance().loadUrl(avatarUrl, 35, 100, AppData.cacheFileDir, viewListener);
            if (cover) {
                currentImage = ImageLoader.getInstance().loadUrl(this.item.getExtra(), 75, 100, AppData.cacheFileDir, thumbnailListener);
            }
            list.getModel().setChecked(index, false);
        } else {
            icon = ImageLoader.getInstance().getCachedImageByUrl(avatarUrl, 35, 100);
            if (cover) {
                currentImage = ImageLoader.getInstance().getCachedImageByUrl(this.item.getExtra(), 75, 100);
            }
        }
        if (icon == null) {
            icon = Resources.loadImage("8").scale(35, 35);
        }
        Channel text = this.item.getTitleLayout();
        Channel sub = this.item.getSubtitleLayout();
        int height = 40 + Resources.lineHeight + 2;
        if (cover || this.item.getKind() == 2) {
            if (this.item.getKind() == 2 || this.item.getKind() == 3) {
                if (this.item.getKind() == 3 && text.getLines().size() > 0) {
                    height += Math.max(75, text.getHeight());
                } else {
                    height += Math.max(75, sub.getHeight());
                }
                height += 10;
            } else {
                height += text.getHeight() + 2;
                height += Math.max(75, text.getHeight());
            }
            if (text.getLines().size() <= 0) {
                height += 10;
            }
        } else {
            height += text.getHeight();
        }
        setMinHeight(height);
        setPreferredHeight(height);
    }
}
