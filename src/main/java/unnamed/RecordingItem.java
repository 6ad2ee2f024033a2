/*
 * List row that shows one ItemModel: a scaled thumbnail, an optional marker icon, description and
 * extra text, a detail text layer, a cover image with the item's URL layer beside it, and comment
 * and like counts at the bottom right. setRecording binds the item, starts both image loads
 * through AppState with the two listener objects, and sizes the row. paint then draws from the
 * stored bitmaps. The static helpers give other classes write access to the private bitmaps.
 */
package unnamed;

public final class RecordingItem extends BaseItem {
    /**
     * Starts as full screen width by 100; setRecording later replaces both dimensions.
     */
    private Dimensions size = new Dimensions(AppConfig2.screenWidth, 100);
    private ItemModel item;
    private Bitmap thumbnail;
    private Bitmap photo;
    private StatusIcon timeText;
    private StatusIcon detailText;
    private Bitmap leadingIcon = null;
    private Bitmap trailingIcon = null;
    private Bitmap defaultIcon = null;
    private Bitmap divider;
    private Bitmap activeIcon;
    private Bitmap inactiveIcon;
    private boolean showIcon = false;
    private boolean isFavorite = false;
    private ThumbnailListener thumbListener;
    private PhotoListener photoListener;

    public RecordingItem(Bitmap leadingIcon, Bitmap trailingIcon, Bitmap activeIcon, Bitmap defaultIcon, Bitmap inactiveIcon) {
        this.getMargin().setAll(0);
        this.getPadding().setAll(0);
        this.getBorder().setAll(0);
        this.setSize(this.size);
        // Placeholder thumbnail until an image is loaded; setRecording uses the same fallback.
        this.thumbnail = Icons.loadIcon("8").scale(35, 35);
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.activeIcon = activeIcon;
        this.inactiveIcon = inactiveIcon;
        this.divider = Icons.loadIcon("167");
        this.defaultIcon = defaultIcon;
        Icons.loadImage("169");
        this.thumbListener = new ThumbnailListener(this);
        this.photoListener = new PhotoListener(this);
    }

    /**
     * Paints top to bottom from y + 5, moving y past each part; nothing is drawn until
     * setRecording has supplied an item.
     */
    public final void paint(Graphics2 graphics) {
        int x = this.getX();
        int y = this.getY() + 5;
        if (this.item == null) {
            return;
        }

        if (this.thumbnail != null) {
            graphics.drawImage(this.thumbnail, x, y);
            x += this.thumbnail.getWidth() + 2;
        }

        graphics.setColor(Icons.accentColor);
        graphics.setColor(2472700);
        int iconOffset = 0;
        if (this.showIcon) {
            // The marker appears only for liked items, and isFavorite picks the active icon when
            // the item's id is downloading.
            Bitmap icon = this.isFavorite ? this.activeIcon : this.inactiveIcon;
            graphics.drawImage(icon, x, y);
            iconOffset = icon.getWidth() + 2;
        }

        graphics.drawString(this.item.getDescription(), x + iconOffset, y);
        y += graphics.getFont().getHeight();
        graphics.setColor(16777215);
        graphics.setColor(Icons.textColor);
        graphics.drawString(this.item.getExtra(), x, y);
        x = this.getX();
        y += graphics.getFont().getHeight() + 5;
        // Prefers the text layer and falls back to the body layer, the same choice setRecording
        // makes for the height.
        if (this.item.getTextLayer() != null && this.item.getTextLayer().getLines().size() > 0) {
            this.detailText = this.item.getTextLayer();
        } else if (this.item.getBodyLayer() != null && this.item.getBodyLayer().getLines().size() > 0) {
            this.detailText = this.item.getBodyLayer();
        } else {
            this.detailText = null;
        }

        if (this.detailText != null) {
            ItemPainter.paint(graphics, x, y + 5, this.detailText, true);
            y += this.detailText.getHeight();
            if (this.detailText.getLines().size() <= 0) {
                y += 5;
            }
        }

        // defaultIcon stands in for the cover until a loaded one is stored.
        if (this.photo == null) {
            this.photo = this.defaultIcon;
        }

        if (this.photo != null) {
            y += 7;
            graphics.drawImage(this.photo, x, y);
            graphics.drawImage(this.divider, x, y);
            int textX = x + this.photo.getWidth() + 2;
            this.timeText = this.item.getUrlLayer();
            ItemPainter.paint(graphics, textX, y, this.timeText, true);
            Math.max(this.photo.getHeight(), this.timeText.getHeight());
        }

        graphics.setColor(Icons.textColor);
        graphics.setColor(16777215);
        // Counts are drawn only when both icons were given. The block is right-aligned by first
        // measuring its full width: icon, 5, comments, 5, icon, 5, likes, 5.
        if (this.trailingIcon != null && this.leadingIcon != null) {
            // Bottom-aligns the counts 2 pixels above the row's lower edge, against the taller of
            // the leading icon and the font.
            int countsY = this.getY() + (this.getHeight() - Math.max(this.leadingIcon.getHeight(), graphics.getFont().getHeight())) - 2;
            String comments = String.valueOf(this.item.getCommentCount());
            String likes = String.valueOf(this.item.getLikeCount());
            int totalWidth = this.leadingIcon.getWidth() + 5 + graphics.getFont().stringWidth(comments) + 5 + this.trailingIcon.getWidth() + 5 + graphics.getFont().stringWidth(likes) + 5;
            int countsX = this.getX() + this.getWidth() - totalWidth;
            graphics.drawImage(this.leadingIcon, countsX, countsY);
            countsX += this.leadingIcon.getWidth() + 5;
            graphics.drawString(comments, countsX, countsY);
            countsX += graphics.getFont().stringWidth(comments) + 5;
            graphics.drawImage(this.trailingIcon, countsX, countsY);
            graphics.drawString(likes, countsX + (this.trailingIcon.getWidth() + 5), countsY);
            graphics.getFont().stringWidth(likes);
        }
    }

    /**
     * With a null item nothing else changes, and paint then draws nothing. Either load can return
     * null; the thumbnail then falls back to icon 8, and paint swaps a null photo for defaultIcon.
     */
    public final void setRecording(ItemModel item, RenderContext context) {
        this.item = item;
        if (this.item != null) {
            this.thumbListener.context = context;
            this.photoListener.context = context;
            this.showIcon = item.isLiked();
            this.photo = this.defaultIcon;
            long itemId = this.item.getUpdatedTime();
            // getUpdatedTime is the key both for the download check and for choosing a local
            // thumbnail path when AppConfig2.offsetIds holds it.
            this.isFavorite = DownloadManager.getInstance().isDownloading(itemId);
            String thumbnailUrl = this.item.getTitle();
            if (AppConfig2.offsetIds.contains(itemId)) {
                thumbnailUrl = AppConfig2.resolveLocalPath(itemId);
            }

            this.thumbnail = AppState.getInstance().loadImage(thumbnailUrl, 35, 100, AppConfig2.cacheDir, this.thumbListener);
            String coverUrl = this.item.getCoverUrl();
            this.photo = AppState.getInstance().loadImage(coverUrl, 75, 100, AppConfig2.cacheDir, this.photoListener);
            if (this.thumbnail == null) {
                this.thumbnail = Icons.loadIcon("8").scale(35, 35);
            }

            // Height is 40 + rowHeight + 2, plus the chosen detail layer, plus the larger of 75
            // and the URL layer, plus 10; with rowHeight 20, a 30-pixel detail and a 50-pixel URL
            // layer that gives 62 + 30 + 75 + 10 = 177.
            int height = 40 + Icons.rowHeight + 2;
            if (this.item.getTextLayer() != null && this.item.getTextLayer().getLines().size() > 0) {
                height += this.item.getTextLayer().getHeight();
            } else if (this.item.getBodyLayer() != null && this.item.getBodyLayer().getLines().size() > 0) {
                height += this.item.getBodyLayer().getHeight();
            }

            int total = height + Math.max(75, this.item.getUrlLayer().getHeight());
            total += 10;
            this.setWidth(AppConfig2.screenWidth);
            this.setHeight(total);
        }
    }

    /**
     * Assigns the thumbnail bitmap.
     *
     * @param item      the recording item
     * @param thumbnail the bitmap
     * @return the assigned bitmap
     */
    static Bitmap assignThumbnail(RecordingItem item, Bitmap thumbnail) {
        item.thumbnail = thumbnail;
        return thumbnail;
    }

    /**
     * Assigns the photo bitmap.
     *
     * @param item  the recording item
     * @param photo the bitmap
     * @return the assigned bitmap
     */
    static Bitmap assignPhoto(RecordingItem item, Bitmap photo) {
        item.photo = photo;
        return photo;
    }

    /**
     * Returns the default icon.
     *
     * @param item the recording item
     * @return the default icon bitmap
     */
    static Bitmap getDefaultIcon(RecordingItem item) {
        return item.defaultIcon;
    }
}
