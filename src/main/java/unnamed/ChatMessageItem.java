/*
 * A list row that draws one item. setMessage must run first: it picks the icons, starts the image
 * loads and computes the row height. paint then draws the avatar, description, extra text, body,
 * an icon with its text layer, and a comment/like summary at the bottom right. Finished image
 * loads come back through two listeners, which write the avatar and icon through the static
 * accessors. paint returns early while no item is set.
 */
package unnamed;

public final class ChatMessageItem extends Component
{
    /**
     * Initial bounds are screen width by 100 pixels until setMessage sets the real height.
     */
    private Dimension size;
    private ItemModel message;
    private IconImage avatar;
    private IconImage icon;
    private TextLabel contentLayout;
    private TextLabel subLayout;
    private IconImage titleIcon;
    private IconImage senderIcon;
    private IconImage replyIcon;
    private IconImage quoteIcon;
    private IconImage timeIcon;
    private IconImage leftIcon;
    private IconImage rightIcon;
    /**
     * True when the item is liked; paint then puts an extra marker icon before the description.
     */
    private boolean hasAttachment;
    /**
     * Picks the marker icon: leftIcon when DownloadManager reports the item's updated-time id as
     * local, rightIcon otherwise.
     */
    private boolean mine;
    private MessageListener avatarListener;
    private BitmapCallback iconListener;

    public ChatMessageItem(IconImage titleIcon, IconImage senderIcon, IconImage leftIcon, IconImage replyIcon, IconImage rightIcon)
    {
        this.size = new Dimension(AppSettings.screenWidth, 100);
        this.titleIcon = null;
        this.senderIcon = null;
        this.replyIcon = null;
        this.quoteIcon = null;
        this.hasAttachment = false;
        this.mine = false;
        this.getPaddingLeft().setValue(0);
        this.getPaddingTop().setValue(0);
        this.getPaddingRight().setValue(0);
        this.setSize(size);
        // Default avatar, a scaled palette icon, shown until an image replaces it.
        this.avatar = Palette.getIcon("8").scale(35, 35);
        this.titleIcon = titleIcon;
        this.senderIcon = senderIcon;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.timeIcon = Palette.getIcon("167");
        this.replyIcon = replyIcon;
        // May be null; setMessage uses it as the icon for kind 2 items.
        this.quoteIcon = Palette.getIconOrNull("169");
        // Both listeners are handed the container view in setMessage, so a finished load can
        // update this row.
        this.avatarListener = new MessageListener(this);
        this.iconListener = new BitmapCallback(this);
    }

    public final void paint(final Graphics2 g)
    {
        int xPos = this.getX();
        // Content starts 5 pixels below the row top.
        int yPos = this.getY() + 5;
        if (this.message == null)
        {
            return;
        }
        if (this.avatar != null)
        {
            g.drawImage(this.avatar, xPos, yPos);
            // Text starts right of the avatar after a 2-pixel gap; for example, a 35-pixel avatar
            // at x 0 puts the text at x 37.
            xPos += this.avatar.getWidth() + 2;
        }
        g.setFont(Palette.smallFont);
        g.setColor(2472700);
        int mOffset = 0;
        if (this.hasAttachment)
        {
            final IconImage mIcon = this.mine ? this.leftIcon : this.rightIcon;
            g.drawImage(mIcon, xPos, yPos);
            mOffset = mIcon.getWidth() + 2;
        }
        g.drawString(this.message.getDescription(), xPos + mOffset, yPos);
        yPos += g.getFont().getHeight();
        g.setColor(16777215);
        g.setFont(Palette.largeFont);
        g.drawString(this.message.getExtra(), xPos, yPos);
        xPos = this.getX();
        yPos += g.getFont().getHeight() + 5;
        // The body layer is drawn here only for items that are not kind 2, kind 3 or status 11;
        // those items draw a layer beside the icon below instead.
        if (this.message.getKind() != 2 && this.message.getStatus() != 11 && this.message.getKind() != 3)
        {
            this.contentLayout = this.message.getTextLayer();
            ItemPainter.paint(g, xPos, yPos, this.contentLayout, true);
            yPos += this.contentLayout.getHeight();
            // An empty layer still adds a 5-pixel gap.
            if (this.contentLayout.getLines().size() <= 0)
            {
                yPos += 5;
            }
        }
        // With no image set and a kind other than 1, the reply icon serves as the icon.
        if (this.icon == null && this.message.getKind() != 1)
        {
            this.icon = this.replyIcon;
        }
        if (this.icon != null)
        {
            yPos += 5;
            g.drawImage(this.icon, xPos, yPos);
            // For every kind except 2, the time icon is drawn over the icon at the same spot.
            if (this.message.getKind() != 2)
            {
                g.drawImage(this.timeIcon, xPos, yPos);
            }
            final int textX = xPos + this.icon.getWidth() + 2;
            if (this.message.getKind() != 3)
            {
                this.subLayout = this.message.getUrlLayer();
                ItemPainter.paint(g, textX, yPos, this.subLayout, true);
                // The row advances by the taller of icon and text; for example, a 75-pixel icon
                // beside 40 pixels of text moves down 75.
                yPos += Math.max(this.icon.getHeight(), this.subLayout.getHeight());
            }
            else
            {
                // Kind 3 shows its text layer when it has lines, and otherwise falls back to the
                // URL layer.
                if (this.message.getTextLayer().getLines().size() > 0)
                {
                    this.contentLayout = this.message.getTextLayer();
                }
                else
                {
                    this.contentLayout = this.message.getUrlLayer();
                }
                ItemPainter.paint(g, textX, yPos, this.contentLayout, true);
                yPos += this.contentLayout.getHeight();
                if (this.contentLayout.getLines().size() <= 0)
                {
                    yPos += 5;
                }
            }
        }
        g.setFont(Palette.largeFont);
        g.setColor(16777215);
        // The summary row needs both icons. It is right-aligned with 5-pixel gaps and sits 2
        // pixels above the row bottom.
        if (this.senderIcon != null && this.titleIcon != null)
        {
            final int rowH = Math.max(this.titleIcon.getHeight(), g.getFont().getHeight());
            final int rowY = this.getY() + (this.getHeight() - rowH) - 2;
            final String commentStr = String.valueOf(this.message.getCommentCount());
            final String likeStr = String.valueOf(this.message.getLikeCount());
            // Width of icon, comment count, icon and like count, each followed by 5 pixels. For
            // example, two 16-pixel icons and two 10-pixel counts give 72, so drawing starts 72
            // pixels left of the right edge.
            final int summaryW = this.titleIcon.getWidth() + 5 + g.getFont().stringWidth(commentStr) + 5 + this.senderIcon.getWidth() + 5 + g.getFont().stringWidth(likeStr) + 5;
            int drawX = this.getX() + this.getWidth() - summaryW;
            g.drawImage(this.titleIcon, drawX, rowY);
            drawX += this.titleIcon.getWidth() + 5;
            g.drawString(commentStr, drawX, rowY);
            drawX += g.getFont().stringWidth(commentStr) + 5;
            g.drawImage(this.senderIcon, drawX, rowY);
            drawX += this.senderIcon.getWidth() + 5;
            g.drawString(likeStr, drawX, rowY);
            drawX += g.getFont().stringWidth(likeStr) + 5;
        }
    }

    public final void setMessage(final ItemModel item, final CardContainer view)
    {
        this.message = item;
        if (this.message != null)
        {
            this.avatarListener.view = view;
            this.iconListener.listener = view;
            this.hasAttachment = this.message.isLiked();
            if (this.message.getKind() == 2)
            {
                this.icon = this.quoteIcon;
            }
            else
            {
                this.icon = this.replyIcon;
            }
            final long conversationId = this.message.getUpdatedTime();
            // The updated time serves as the conversation id for the locality and favorites
            // lookups.
            this.mine = DownloadManager.getInstance().isLocal(conversationId);
            String lookupKey = this.message.getTitle();
            // A favorite loads its avatar from the local path instead of the title.
            if (AppSettings.favorites.contains(conversationId))
            {
                lookupKey = AppSettings.getLocalPath(conversationId);
            }
            // A null result falls back to the default avatar below; the listener can later set the
            // avatar through updateAvatar.
            this.avatar = ImageCache.getInstance().load(lookupKey, 35, 100, AppSettings.defaultImage, this.avatarListener);
            // Status 11 and kind 3 items replace the icon with the loaded cover image.
            if (this.message.getStatus() == 11 || item.getKind() == 3)
            {
                final String imageUrl = this.message.getCoverUrl();
                this.icon = ImageCache.getInstance().load(imageUrl, 75, 100, AppSettings.defaultImage, this.iconListener);
            }
            if (this.avatar == null)
            {
                this.avatar = Palette.getIcon("8").scale(35, 35);
            }
            // Height starts at 40 plus one line height plus 2; for example, a line height of 16
            // gives 58 before any content is added.
            int totalHeight = 40 + Palette.lineHeight + 2;
            if (this.message.getStatus() == 11 || this.message.getKind() == 3 || this.message.getKind() == 2)
            {
                // Kinds 2 and 3 add the larger of 75 and the shown layer's height, plus 10. Status
                // 11 items of other kinds add the text layer plus 2, and again at least 75.
                if (this.message.getKind() == 2 || this.message.getKind() == 3)
                {
                    if (this.message.getKind() == 3)
                    {
                        if (this.message.getTextLayer().getLines().size() > 0)
                        {
                            totalHeight += Math.max(75, this.message.getTextLayer().getHeight());
                        }
                        else
                        {
                            totalHeight += Math.max(75, this.message.getUrlLayer().getHeight());
                        }
                    }
                    else
                    {
                        totalHeight += Math.max(75, this.message.getUrlLayer().getHeight());
                    }
                    totalHeight += 10;
                }
                else
                {
                    totalHeight += this.message.getTextLayer().getHeight() + 2;
                    totalHeight += Math.max(75, this.message.getTextLayer().getHeight());
                }
                // Items of these kinds whose text layer is empty get 10 more pixels.
                if (this.message.getTextLayer().getLines().size() <= 0)
                {
                    totalHeight += 10;
                }
            }
            else
            {
                // All other items add only their text layer height.
                totalHeight += this.message.getTextLayer().getHeight();
            }
            this.setHeight(totalHeight);
            this.setWidth(AppSettings.screenWidth);
        }
    }

    // Accessors used by the image load callbacks.
    static IconImage updateAvatar(final ChatMessageItem item, final IconImage avatar)
    {
        item.avatar = avatar;
        return avatar;
    }

    static IconImage updateIcon(final ChatMessageItem item, final IconImage icon)
    {
        item.icon = icon;
        return icon;
    }

    static IconImage getReplyIcon(final ChatMessageItem item)
    {
        return item.replyIcon;
    }
}
