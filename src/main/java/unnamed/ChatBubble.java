/*
 * Renders one feed entry as a fixed-width list item. bindMessage attaches an ItemModel, sets the
 * layout flags, starts the avatar and content-image loads through the two listeners and fixes the
 * item height from the message type. draw then uses that state to paint the avatar, two header
 * lines, the body with its image and the right-aligned counters. draw paints nothing until a
 * non-null message has been bound.
 */
package unnamed;

public final class ChatBubble extends BaseItem {

    /**
     * Starts at the configured item width and a height of 100; bindMessage later sets the real
     * minimum and preferred height.
     */
    private Dimensions sizeCache;
    private ItemModel message;

    private ImageCallback imageListener;
    private ResultListener avatarListener;

    private Bitmap avatar;
    private Bitmap contentImage;
    private Bitmap secondaryIcon;
    /**
     * Holds the body of the bound message; it is refreshed from message.getBody() on every draw.
     */
    private StatusIcon textLayout;

    private Bitmap timeIcon;
    private Bitmap statusIcon;
    private Bitmap fallbackIcon;
    private Bitmap placeholderIcon;

    /**
     * Set only for type 28 messages with more than one attachment; it makes draw overlay dotIcon
     * on the content image.
     */
    private boolean multiPart;
    private Bitmap dotIcon;
    /**
     * True only for type 1 messages of subtype 8; it makes draw put the image and the text side by
     * side instead of stacked.
     */
    private boolean imageOnly;
    private boolean hasAttachment;
    private boolean outgoing;

    public ChatBubble(Bitmap timeIcon, Bitmap statusIcon, Bitmap secondaryIcon, Bitmap placeholderIcon, Bitmap fallbackIcon) {
        sizeCache = new Dimensions(AppConfig2.itemWidth, 100);
        this.timeIcon = null;
        this.statusIcon = null;
        this.placeholderIcon = null;
        this.multiPart = false;
        this.imageOnly = false;
        this.hasAttachment = false;
        this.outgoing = false;
        getBackgroundLayer().setInset(0);
        getForegroundLayer().setInset(0);
        getBorderLayer().setInset(0);
        setSize(sizeCache);
        // A default 35x35 avatar is loaded so that draw has an image before any bind finishes a
        // load.
        avatar = Icons.load("8").scale(35, 35);
        this.timeIcon = timeIcon;
        this.statusIcon = statusIcon;
        this.secondaryIcon = secondaryIcon;
        this.placeholderIcon = placeholderIcon;
        this.fallbackIcon = fallbackIcon;
        dotIcon = Icons.load("161");
        // Both listeners are built once with this item; each bindMessage only changes the
        // container they report to.
        avatarListener = new ResultListener(this);
        imageListener = new ImageCallback(this);
    }

    public final void draw(Graphics2 graphics) {
        int x = getX();
        int y = getY() + 5;
        if (message == null)
            return;

        if (avatar != null) {
            graphics.drawImage(avatar, x, y);
            // Header text starts 2 px right of the avatar; with a 35 px avatar, x moves by 37.
            x += avatar.getWidth() + 2;
        }

        graphics.setFont(Icons.titleFont);
        graphics.setColor(2472700);
        int iconOffset = 0;
        if (hasAttachment) {
            // hasAttachment comes from message.isLiked(); the outgoing flag picks which icon is
            // drawn, and the description is shifted right by that icon's width plus 2.
            Bitmap attachmentIcon = (outgoing)?secondaryIcon:fallbackIcon;
            graphics.drawImage(attachmentIcon, x, y);
            iconOffset = attachmentIcon.getWidth() + 2;
        }
        graphics.drawString(message.getDescription(), x + iconOffset, y);
        y += graphics.getFont().getLineHeight();

        graphics.setColor(16777215);
        graphics.setFont(Icons.bodyFont);
        graphics.drawString(message.getExtra(), x, y);
        y += graphics.getFont().getLineHeight() + 5;
        // x returns to the item's left edge, so the body area also runs under the avatar.
        x = getX();

        // For types other than 1, a missing image falls back to the placeholder; a type 1 message
        // without an image keeps null and reserves no image space.
        if (contentImage == null && message.getType() != 1)
            contentImage = placeholderIcon;

        if (!imageOnly) {
            textLayout = message.getBody();
            ItemPainter.paint(graphics, x, y, textLayout, true);
            y += textLayout.getTextHeight();

            if (textLayout.getLines().size() <= 0)
                y += 5;

            if (contentImage != null) {
                y += 5;
                graphics.drawImage(contentImage, x, y);

                // The dots are drawn only over a loaded image, never over the placeholder.
                if (multiPart && contentImage != placeholderIcon) {
                    graphics.drawImage(dotIcon, x, y);
                    // The second dot is bottom-aligned: a 75 px image with a 10 px dot puts it at
                    // y + 65.
                    graphics.drawImage(dotIcon, x, y + (contentImage.getHeight() - dotIcon.getHeight()));
                }

                y += contentImage.getHeight();
            }

        } else {

            if (contentImage != null) {
                graphics.drawImage(contentImage, x, y);
                x += contentImage.getWidth() + 5;
            }

            textLayout = message.getBody();
            ItemPainter.paint(graphics, x, y, textLayout, true);

            textLayout.getLines().size();
            // The row takes the taller of the text and the image; 30 px of text beside a 75 px
            // image advances y by 75.
            if (contentImage != null)
                y += Math.max(textLayout.getTextHeight(), contentImage.getHeight());
            else
                y += textLayout.getTextHeight();

        }

        graphics.setFont(Icons.bodyFont);
        graphics.setColor(16777215);
        // counters with their icons, right-aligned at the bottom edge
        if (statusIcon != null && timeIcon != null) {
            int metadataHeight = Math.max(timeIcon.getHeight(),
                    graphics.getFont()
                            .getLineHeight());
            // The counter row sits 2 px above the item's bottom edge, sized by the taller of the
            // icon and the line height.
            y = getY() + (getItemHeight() - metadataHeight) - 2;
            String commentText = String.valueOf(message.getCommentCount());
            String likeText = String.valueOf(message.getLikeCount());
            // Each of the four pieces is followed by a 5 px gap, so the last one ends 5 px inside
            // the right edge.
            int iconsWidth = timeIcon.getWidth() + 5
                    + graphics.getFont().stringWidth(commentText) + 5
                    + statusIcon.getWidth() + 5
                    + graphics.getFont().stringWidth(likeText) + 5;
            x = getX() + getItemWidth() - iconsWidth;
            graphics.drawImage(timeIcon, x, y);
            x += timeIcon.getWidth() + 5;
            graphics.drawString(commentText, x, y);
            x += graphics.getFont().stringWidth(commentText) + 5;
            graphics.drawImage(statusIcon, x, y);
            x += statusIcon.getWidth() + 5;
            graphics.drawString(likeText, x, y);
            x += graphics.getFont().stringWidth(likeText) + 5;
        }

    }

    /**
     * Fields are reset on each non-null bind so that state from an earlier message does not carry
     * over; a null message leaves the other fields untouched.
     */
    public final void bindMessage(ItemModel message, CardContainer container) {
        this.message = message;
        if (this.message != null) {
            contentImage = placeholderIcon;
            imageOnly = false;
            hasAttachment = message.isLiked();
            long updatedTime = this.message.getUpdatedTime();
            outgoing = DownloadManager.getInstance().contains(updatedTime);
            avatarListener.delegate = container;
            imageListener.listener = container;
            String text = this.message.getTitle();
            // When an alias is registered for the updated time, it replaces the title as the
            // avatar source.
            if (AppConfig2.aliases.has(updatedTime))
                text = AppConfig2.aliasFor(updatedTime);
            avatar = AppState.getInstance().loadImage(text, 35, 100, AppConfig2.imageOptions, avatarListener);
            // A null result falls back to the default avatar; a later result is delivered through
            // avatarListener.
            if (avatar == null)
                avatar = Icons.load("8").scale(35, 35);
            if (this.message.getType() == 28)
                contentImage = AppState.getInstance().loadImage(this.message.getImageUrl(), 75, 100, AppConfig2.imageOptions, imageListener);

            int contentHeight = 0;
            if (this.message.getType() == 28) {
                multiPart = (message.getAttachments() != null && message.getAttachments()
                        .size() > 1);
                // Example: with a 30 px collapsed body and a 14 px font, the height is
                // 40+30+2+75+2+14+2 = 165.
                contentHeight = 40 + message.getBody().getCollapsedHeight() + 2 + 75
                        + 2 + Icons.bodyFontHeight + 2;
            } else
                if (this.message.getType() == 1) {
                    contentImage = null;
                    multiPart = false;
                    // Type 1 starts at 40 plus the font height plus 2; subtype 8 then adds the
                    // taller of the text and 75, plus 2.
                    contentHeight = 40 + Icons.bodyFontHeight + 2;
                    if (this.message.getSubtype() == 8) {
                        imageOnly = true;
                        contentHeight += Math.max(this.message.getBody()
                                .getTextHeight(), 75) + 2;
                        String imageUrl = this.message.getThumbnailUrl();
                        contentImage = AppState.getInstance().loadImage(imageUrl, 75, 100, AppConfig2.imageOptions, imageListener);
                    } else
                        contentHeight += this.message.getBody()
                                .getTextHeight();

                }
            // Types other than 28 and 1 leave contentHeight at 0.
            setMinHeight(contentHeight);
            setPreferredHeight(contentHeight);
        }
    }

}
