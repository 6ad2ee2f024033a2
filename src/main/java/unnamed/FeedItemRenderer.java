/*
 * Draws one feed entry in a list and sizes it. bind stores the ContentItem, loads a 35 px avatar
 * and a 75 px picture, and sets the height by item kind. A row the model marks as checked loads
 * from the network and then has its mark cleared; any other row reads only the image cache. paint
 * then lays the entry out from the top: avatar and author line, label, the title layout with its
 * picture below it or to its left, and a right-aligned counter row. bind must run first, and paint
 * draws nothing without an item.
 */
package unnamed;

public final class FeedItemRenderer extends SkinnedScreen {

    public FeedItemRenderer(Image2 image1, Image2 image2, Image2 image3, Image2 image4, Image2 image5,
            Image2 overlayImage) {
        // The five images go to the superclass. overlayImage becomes imageHover, which is drawn
        // twice over the picture of an item with several photos.
        super(image1, image2, image3, image4, image5);
        this.imageHover = overlayImage;
    }
    private boolean multiplePhotos = false;
    private boolean imageBesideText = false;

    public final void paint(Graphics2 g) {
        int v_x_ord = getX();
        int v_y_ord = getY() + 5; // optional vertical padding
        if (item == null) {
            return;
        }

        int v_curr_x_ord = v_x_ord;
        int v_curr_y_ord = v_y_ord;
        // Despite its name, this holds the offset of the author name past the avatar. It is
        // nonzero only when the second icon is drawn.
        int v_avatar_width = 0;

        // if the avatar is already loaded
        if (icon != null) {
            g.drawImage(icon, v_curr_x_ord, v_curr_y_ord);
            // The author line, the second icon and the label all start 2 px right of the avatar.
            v_curr_x_ord += icon.getWidth() + 2;
        }

        g.setFont(Resources.nameFont);
        g.setColor(0x3988C1);

        // An optional second icon follows the avatar, chosen by subscribed. The title then shifts
        // right by that icon's width plus 2.
        if (active) {
            Image2 itemImage = subscribed ? imageDisabled : imageFocused;
            g.drawImage(itemImage, v_curr_x_ord, v_curr_y_ord);
            v_avatar_width = itemImage.getWidth() + 2;
        }

        g.drawString(item.getAuthor(), v_curr_x_ord + v_avatar_width, v_curr_y_ord);
        // The label sits one name-font line lower, at the same x.
        v_curr_y_ord += g.getFont().getHeight();

        g.setColor(0);

        g.setFont(Resources.font);
        g.drawString(item.getLabel(), v_curr_x_ord, v_curr_y_ord);

        // The content below goes back to the item's left edge, one body-font line plus 2 px lower.
        v_curr_x_ord = getX();
        v_curr_y_ord = v_curr_y_ord + g.getFont().getHeight() + 2;

        // Items of any type other than 1 fall back to the placeholder picture when no image is set.
        if (currentImage == null) {
            if (item.getKind() != 1) {
                // The placeholder is stored in currentImage itself, so it stays there until bind
                // assigns currentImage again.
                currentImage = this.imageSelected;
            }
        }

        int contentBottom;

        // In this layout the title is drawn first and any picture goes under it.
        if (!imageBesideText) {
            int v_url_x_ord = v_curr_x_ord, v_url_y_ord = v_curr_y_ord;

            channel = item.getTitleLayout();

            ByteCodec.drawChannel(g, v_url_x_ord,
                    v_url_y_ord, channel, true);

            contentBottom = v_curr_y_ord + channel.getHeight();

            if (channel.getLines().size() <= 0) {
                contentBottom += 5;
            }

            if (currentImage != null) {
                // The picture starts 5 px below the title, or 10 px below when the title has no
                // lines.
                contentBottom += 5;
                g.drawImage(currentImage, v_curr_x_ord, contentBottom);
                // marks an item holding several photos
                if (multiplePhotos && currentImage != this.imageSelected) {
                    g.drawImage(imageHover, v_curr_x_ord, contentBottom);
                    // The second overlay is bottom-aligned. For a 75 px picture and a 20 px
                    // overlay it lands 55 px below the first.
                    g.drawImage(imageHover, v_curr_x_ord, contentBottom + (currentImage.getHeight() - imageHover.getHeight()));
                }
                contentBottom += currentImage.getHeight();
            }
        } else {

            // In this layout the picture is at the left and the title starts 5 px past its right
            // edge, at the same y.
            if (currentImage != null) {
                g.drawImage(currentImage, v_curr_x_ord, v_curr_y_ord);
                v_curr_x_ord += currentImage.getWidth() + 5;
            }

            int v_url_x_ord = v_curr_x_ord, v_url_y_ord = v_curr_y_ord;


            channel = item.getTitleLayout();

            ByteCodec.drawChannel(g, v_url_x_ord,
                    v_url_y_ord, channel, true);

            if (currentImage != null) {
                contentBottom = v_y_ord + Math.max(channel.getHeight(), currentImage.getHeight());
            } else {
                contentBottom = v_y_ord + channel.getHeight();
            }

        }
        g.setFont(Resources.font);
        g.setColor(0);
        // counters are drawn right-aligned at the bottom of the item
        if (imagePressed != null && this.imageNormal != null) {
            // The taller of the icon and a text line, plus 2 px, is taken off the item's bottom.
            // Example: y 0, height 120, icon 16, font 14 gives counterY 102.
            int counterY = getY() + (getHeight() - Math.max(imageNormal.getHeight(), g.getFont().getHeight())) - 2;
            String status = String.valueOf(item.getLevel());
            String views = String.valueOf(item.getCount());
            // Total width of icon, status, icon and views, each followed by 5 px, so the row ends
            // at the right edge getX() + getWidth().
            int content_offset = imageNormal.getWidth() + 5
                    + g.getFont().stringWidth(status) + 5
                    + imagePressed.getWidth() + 5
                    + g.getFont().stringWidth(views) + 5;
            // Example: width 240, icons 16 px, status "3" 6 px wide and views "120" 18 px wide
            // give an offset of 76, so the row starts at x 164.
            int counterX = getX() + getWidth() - content_offset;
            g.drawImage(imageNormal, counterX, counterY);
            counterX += imageNormal.getWidth() + 5;
            g.drawString(status, counterX, counterY);
            counterX += g.getFont().stringWidth(status) + 5;
            g.drawImage(imagePressed, counterX, counterY);
            g.drawString(views, counterX + (imagePressed.getWidth() + 5), counterY);
        }
    }

    /**
     * Binds an item, loads its images and sets its height. Type 28 is 40 + first body line + 2 +
     * 75 + 2 + Resources.lineHeight + 2. Type 1 is 40 + Resources.lineHeight + 2 plus the body
     * height, or max(body, 75) + 2 when its category is 8.
     */
    public final void bind(ContentItem item, ListView xv, int i) {
        this.item = item;
        if (this.item != null) {
            // The item's getTime() value serves as the user id, both for enter and for the avatar
            // lookup.
            long userId = this.item.getTime();
            enter(item, xv, userId);

            imageBesideText = false;
            channel = null;


            // The title is the avatar URL unless AppData holds a stored URL for this user.
            String avatarUrl = this.item.getTitle();
            if (AppData.hasAvatarUrl(userId)) {
                avatarUrl = AppData.getAvatarUrlRaw(userId);
            }



            icon = Resources.loadImage("8").scale(35, 35);


            // Only the first bind after a row is checked starts loads with listeners, because the
            // mark is cleared right after. Other binds use cached images only.
            if (xv.getModel().isChecked(i)) {
                icon = ImageLoader.getInstance().loadUrl(avatarUrl, 35, 100, AppData.cacheFileDir, viewListener);
                if (this.item.getKind() == 28) {
                    currentImage = ImageLoader.getInstance().loadUrl(this.item.getImageUrl(), 75, 100, AppData.cacheFileDir, thumbnailListener);
                }
                xv.getModel().setChecked(i, false);
            } else {
                icon = ImageLoader.getInstance().getCachedImageByUrl(avatarUrl, 35, 100);
                // This cached lookup happens for every kind. Kind 1 then overrides it below.
                currentImage = ImageLoader.getInstance().getCachedImageByUrl(this.item.getImageUrl(), 75, 100);
            }
            // A null from either load falls back to the scaled placeholder, so paint always has an
            // avatar.
            if (icon == null) {
                icon = Resources.loadImage("8").scale(35, 35);
            }
            int h = 0;
            if (this.item.getKind() == 28) {

                multiplePhotos = item.getChildren() != null && item.getChildren().size() > 1;
                h = 40 + item.getTitleLayout().getFirstLineHeight() + 2 + 75 + 2 + Resources.lineHeight + 2;
            } else if (this.item.getKind() == 1) {
                // Kind 1 drops any picture from above. Only category 8 loads a thumbnail, which is
                // placed beside the text.
                currentImage = null;
                multiplePhotos = false;
                h = 40 + Resources.lineHeight + 2;
                if (this.item.getCategory() == 8) {
                    imageBesideText = true;
                    // Example: lineHeight 16 and a 30 px body give 58 + max(30, 75) + 2 = 135.
                    h += Math.max(this.item.getTitleLayout().getHeight(), 75) + 2;
                    String imageUrl = this.item.getThumbUrl();
                    currentImage = ImageLoader.getInstance().loadUrl(imageUrl, 75, 100, AppData.cacheFileDir, thumbnailListener);
                } else {
                    h += this.item.getTitleLayout().getHeight();
                }

            }
            // Kinds other than 1 and 28 keep h at 0.
            this.setMinHeight(h);
            this.setPreferredHeight(h);
        }

    }
}
