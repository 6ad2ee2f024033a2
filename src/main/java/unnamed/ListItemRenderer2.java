package unnamed;

/**
 * Skinned list item renderer displaying avatar, author, label, a text layout,
 * a sub image with its subtitle layout, and two counters with icons. Extends
 * {@link SkinnedScreen}.
 */
public final class ListItemRenderer2 extends SkinnedScreen {

    /**
     * Creates a new ListItemRenderer2 from six theme images; the first five go
     * to {@link SkinnedScreen}.
     *
     * @param excImage
     *            first theme image
     * @param avatarImg
     *            second theme image
     * @param leftIcon
     *            third theme image
     * @param rightIcon
     *            fourth theme image
     * @param subImg
     *            fifth theme image
     * @param badge
     *            image drawn over the sub image
     */
    public ListItemRenderer2(Image2 excImage, Image2 avatarImg,
            Image2 leftIcon, Image2 rightIcon, Image2 subImg, Image2 badge) {
        super(excImage, avatarImg, leftIcon, rightIcon, subImg);
        this.imageHover = badge;
    }

    /**
     * Paints the list item: avatar at (getX, getY+5), author next to it (with
     * an optional icon), label below, the text layout, the sub image with
     * badge and subtitle layout, and right-aligned level/count icons at the
     * bottom.
     *
     * @param g
     *            the graphics context
     */
    public final void paint(Graphics2 g) {
        int startX = getX();
        int startY = getY() + 5;
        // bindItem(null) leaves item null, so nothing is painted for that row.
        if (item == null) {
            return;
        }

        int currentX = startX;
        if (icon != null) {
            g.drawImage(icon, startX, startY);
            // The author and label start 2 px right of the avatar.
            currentX = startX + icon.getWidth() + 2;
        }
        g.setFont(Resources.nameFont);
        g.setColor(0x3988C1);
        int offsetX = 0;
        if (active) {
            Image2 img = subscribed ? imageDisabled : imageFocused;
            g.drawImage(img, currentX, startY);
            offsetX = img.getWidth() + 2;
        }
        g.drawString(item.getAuthor(), currentX + offsetX, startY);
        int nextY = startY + g.getFont().getHeight();
        g.setColor(0);
        g.setFont(Resources.font);
        g.drawString(item.getLabel(), currentX, nextY);
        int lineLeft = getX();
        nextY += g.getFont().getHeight() + 5;
        // Select the layout to display: title, else description
        if (item.getTitleLayout() != null
                && item.getTitleLayout().getLines().size() > 0) {
            channel = item.getTitleLayout();
        } else if (item.getDescriptionLayout() != null
                && item.getDescriptionLayout().getLines().size() > 0) {
            channel = item.getDescriptionLayout();
        }
        if (channel != null) {
            ByteCodec.drawChannel(g, lineLeft, nextY + 5, channel, true);
            nextY += channel.getHeight();
            // An empty layout gets 5 px extra spacing.
            if (channel.getLines().size() <= 0) {
                nextY += 5;
            }
        }

        // Image panel
        if (currentImage == null) {
            // The fallback is written back to the field and kept for later paints.
            currentImage = imageSelected;
        }
        if (currentImage != null) {
            nextY += 7;

            g.drawImage(currentImage, lineLeft, nextY);
            // The badge is drawn at the same spot, over the sub image.
            g.drawImage(imageHover, lineLeft, nextY);

            int textLeft = lineLeft + currentImage.getWidth() + 2;
            priceLine = item.getSubtitleLayout();
            // The subtitle layout's height is read, so it must be non-null whenever a sub image is
            // shown.
            ByteCodec.drawChannel(g, textLeft, nextY, priceLine, true);
            nextY += Math.max(currentImage.getHeight(), priceLine.getHeight());
        }

        g.setFont(Resources.font);
        g.setColor(0);
        if (imagePressed != null && imageNormal != null) {
            // Bottom row: with getY 100, height 150, icon 16 and font 14, rowY is 100+134-2 = 232.
            int rowY = getY() + (getHeight() - Math.max(imageNormal.getHeight(),
                    g.getFont().getHeight())) - 2;
            String levelStr = String.valueOf(item.getLevel());
            String countStr = String.valueOf(item.getCount());
            int levelWidth = g.getFont().stringWidth(levelStr);
            int countWidth = g.getFont().stringWidth(countStr);
            // Icons 16 px, "3" 6 px and "12" 12 px give 16+5+6+5+16+5+12+5 = 70. The row starts 70
            // px left of the right edge and leaves 5 px after the count.
            int totalWidth = imageNormal.getWidth() + 5 + levelWidth + 5
                    + imagePressed.getWidth() + 5 + countWidth + 5;
            int rightEdge = getX() + getWidth() - totalWidth;
            g.drawImage(imageNormal, rightEdge, rowY);
            rightEdge += imageNormal.getWidth() + 5;
            g.drawString(levelStr, rightEdge, rowY);
            rightEdge += levelWidth + 5;
            g.drawImage(imagePressed, rightEdge, rowY);
            rightEdge += imagePressed.getWidth() + 5;
            g.drawString(countStr, rightEdge, rowY);
        }
    }

    /**
     * Binds the item data: loads avatar and sub images, computes the height
     * including the title/description text layout, and sets the panel
     * dimensions.
     *
     * @param item
     *            the content item
     * @param list
     *            the enclosing list view
     * @param index
     *            the item index
     */
    public final void bindItem(ContentItem item, ListView list, int index) {
        this.item = item;
        if (this.item == null) {
            return;
        }
        long uid = this.item.getTime();
        super.enter(item, list, uid);
        // Layouts are picked again on the next paint
        channel = null;
        priceLine = null;

        // Avatar URL: the stored one is used when the app has it
        String avatarUrl = this.item.getTitle();
        if (AppData.hasAvatarUrl(uid)) {
            avatarUrl = AppData.getAvatarUrlRaw(uid);
        }
        // A checked row starts loads with callbacks, then clears the flag, so later binds only
        // read the cache. Cache lookups may return null.
        if (list.getModel().isChecked(index)) {
            icon = ImageLoader.getInstance().loadUrl(
                    avatarUrl,
                    35, 100,
                    AppData.cacheFileDir, viewListener);

            // Sub image
            String subUrl = this.item.getExtra();
            currentImage = ImageLoader.getInstance().loadUrl(
                    subUrl,
                    75, 100,
                    AppData.cacheFileDir, thumbnailListener);

            list.getModel().setChecked(index, false);
        } else {
            icon = ImageLoader.getInstance().getCachedImageByUrl(
                    avatarUrl, 35, 100);

            String subUrl = this.item.getExtra();
            currentImage = ImageLoader.getInstance().getCachedImageByUrl(
                    subUrl, 75, 100);
        }
        if (icon == null) {
            icon = Resources
                    .loadIcon("8").scaled(35, 35);
        }

        // Compute total item height, starting with the author row and avatar.
        int height = 40 + Resources.lineHeight + 2;
        // Add the title or else the description text layout height.
        if (this.item.getTitleLayout() != null
                && this.item.getTitleLayout().getLines().size() > 0) {
            height += this.item.getTitleLayout().getHeight();
        } else if (this.item.getDescriptionLayout() != null
                && this.item.getDescriptionLayout().getLines().size() > 0) {
            height += this.item.getDescriptionLayout().getHeight();
        }
        // Image panel height: at least 75
        height += Math.max(75, this.item.getSubtitleLayout()
                .getHeight());
        height += 10;

        setMinHeight(height);
        setPreferredHeight(height);
    }

    // ======================================================================
    // Fields
    // ======================================================================

    /** Subtitle layout drawn next to the sub image. */
    private Channel priceLine;
}
