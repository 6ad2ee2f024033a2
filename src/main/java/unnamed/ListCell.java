/*
 * Holds one thumbnail slot of its owning ThumbnailGrid and paints it centred in its bounds. An
 * index of -1 marks the slot as empty. A keyHash of -1 means no record key is held. The order
 * value picks the clip band and is handed back to the owner whenever an image callback fires. Both
 * ItemCallback2 methods report to the owner's onImageLoaded, passing this cell, the url and the
 * order. paint then picks one of three looks: the empty box with text, the loaded image, or the
 * owner's shared placeholder.
 */
package unnamed;

public final class ListCell extends ActionButton implements ItemCallback2 {
    private PhotoInfo primaryIcon;
    private PhotoInfo secondaryIcon;
    private int index;
    private CacheHeader source;
    private int order;
    private int keyHash;
    private final ThumbnailGrid owner;

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * The position is looked up in the owner's list each time. It is not taken from index or
     * order, so it can differ from both.
     */
    public final int getPosition() {
        return this.owner.indexOf(this);
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final boolean hasContent() {
        return this.getImage() != null;
    }

    /**
     * An index of -1 sends paint down the empty-box branch even if an image was set before. The
     * image is dropped as well, so hasContent turns false.
     */
    public final void clear() {
        this.index = -1;
        this.setImage((Image2) null);
        this.invalidate();
    }

    /**
     * This cell has no record, so source stays null and keyHash stays -1, which makes matches
     * accept any key. The normal, focus and pressed styles all get no border and alpha 0, so paint
     * alone decides the look.
     */
    public ListCell(ThumbnailGrid owner) {
        super(" ");
        this.owner = owner;
        this.index = -1;
        this.order = 0;
        this.keyHash = -1;
        this.getStyle().setBorder((Border) null);
        this.getStyle().setAlpha(0);
        this.getFocusStyle().setBorder((Border) null);
        this.getFocusStyle().setAlpha(0);
        this.getPressedStyle().setBorder((Border) null);
        this.getPressedStyle().setAlpha(0);
        this.applyPadding();
        this.setMinSize(new Size(ThumbnailGrid.getThumbSize(owner), ThumbnailGrid.getThumbSize(owner)));
    }

    /**
     * All three states get the same 2-pixel inset, so focusing or pressing the cell does not
     * change its content area.
     */
    private void applyPadding() {
        this.getStyle().setPadding(2, 2, 2, 2);
        this.getFocusStyle().setPadding(2, 2, 2, 2);
        this.getPressedStyle().setPadding(2, 2, 2, 2);
    }

    /**
     * The text is the record path, or empty when there is no record. The cell is fixed square at
     * the thumb size for both minimum and preferred size. The key built from the record's
     * sequence, flags and kind is stored only as its hash, for later use by matches.
     */
    public ListCell(ThumbnailGrid owner, CacheHeader record) {
        this.owner = owner;
        this.index = -1;
        this.order = 0;
        this.keyHash = -1;
        this.source = record;
        this.setText(record != null ? record.getPath() : "");
        this.getStyle().setBorder((Border) null);
        this.getStyle().setAlpha(0);
        this.getFocusStyle().setBorder((Border) null);
        this.getFocusStyle().setAlpha(0);
        this.getPressedStyle().setBorder((Border) null);
        this.getPressedStyle().setAlpha(0);
        this.applyPadding();
        this.setMinSize(new Size(ThumbnailGrid.getThumbSize(owner), ThumbnailGrid.getThumbSize(owner)));
        this.setPreferredSize(new Size(ThumbnailGrid.getThumbSize(owner), ThumbnailGrid.getThumbSize(owner)));
        String s = ByteCodec.buildKey(record.getSequence(), record.getFlags(), record.getKind());
        this.keyHash = Graphics2.hashOf(s);
    }

    /**
     * A keyHash of -1 (a cell built without a record) accepts every key. Otherwise the given key
     * is hashed the same way and only the two hashes are compared.
     */
    public final boolean matches(String key) {
        if (this.keyHash == -1) {
            return true;
        } else {
            int h = Graphics2.hashOf(key);
            return this.keyHash == h;
        }
    }

    public final PhotoInfo getPrimaryIcon() {
        return this.primaryIcon;
    }

    public final void setPrimaryIcon(PhotoInfo icon) {
        this.primaryIcon = icon;
    }

    public final void paint(Graphics2 g) {
        int iOffsetY;
        // Every square here is centred the same way. For example, a cell 100 wide with a thumb
        // size of 80 gets x = getX() + (100 - 80) / 2 = getX() + 10.
        if (this.index == -1) {
            g.setColor(0);
            g.fillRect(this.getX() + (this.getWidth() - ThumbnailGrid.getThumbSize(this.owner)) / 2, this.getY() + (this.getHeight() - ThumbnailGrid.getThumbSize(this.owner)) / 2, ThumbnailGrid.getThumbSize(this.owner), ThumbnailGrid.getThumbSize(this.owner));
            String msgText = StringResources.get(146);
            g.setColor(16777215);
            g.setFont(Resources.fontPlain);
            g.drawString(msgText, this.getX() + (this.getWidth() - g.getFont().stringWidth(msgText)) / 2, this.getY() + (this.getHeight() - g.getFont().getHeight()) / 2);
        } else if (this.getImage() != null) {
            // In owner mode -3 a thumb-sized square is filled behind the image. Its colour depends
            // on whether getMode() returns 1.
            if (ThumbnailGrid.getMode(this.owner) == -3) {
                g.setColor(this.getMode() == 1 ? 3770561 : 16777215);
                g.fillRect(this.getX() + (this.getWidth() - ThumbnailGrid.getThumbSize(this.owner)) / 2, this.getY() + (this.getHeight() - ThumbnailGrid.getThumbSize(this.owner)) / 2, ThumbnailGrid.getThumbSize(this.owner), ThumbnailGrid.getThumbSize(this.owner));
            }

            g.drawImage(this.getImage(), this.getX() + (this.getWidth() - this.getImage().getWidth()) / 2, this.getY() + (this.getHeight() - this.getImage().getHeight()) / 2);
        } else {
            // The placeholder is loaded once and kept on the owner, so every cell of that grid
            // shares one image.
            if (this.owner.placeholderImage == null) {
                this.owner.placeholderImage = Resources.getImage("128");
            }

            g.drawImage(this.owner.placeholderImage, this.getX() + (this.getWidth() - this.owner.placeholderImage.getWidth()) / 2, this.getY() + (this.getHeight() - this.owner.placeholderImage.getHeight()) / 2);
        }

        // The focus frame is two rectangles, the inner one inset by one pixel. Together they give
        // a 2-pixel border as wide as the thumb and as tall as the cell.
        if (this.isFocused()) {
            g.setColor(1724391);
            if (AppData.offlineMode) {
                iOffsetY = 0;
            }

            iOffsetY = ThumbnailGrid.getThumbSize(this.owner);
            int iWidth = iOffsetY - 1;
            int iOffsetX = this.getX() + (this.getWidth() - ThumbnailGrid.getThumbSize(this.owner)) / 2;
            iOffsetY = this.getY();
            g.drawRect(iOffsetX, iOffsetY, iWidth, this.getHeight() - 1);
            g.drawRect(iOffsetX + 1, this.getY() + 1, iWidth - 2, this.getHeight() - 3);
        }

    }

    public final CacheHeader getSource() {
        return this.source;
    }

    public final void onItemSelected(String url, Image2 image, int sequence) {
        // The loaded image is forwarded with the cell's order; the sequence argument is not used.
        this.owner.onImageLoaded(this, url, this.order, image);
    }

    public final void onItemChanged(String url, int sequence) {
        // Reports the same url with a null image, so the owner receives the change through the
        // same path as a load.
        this.owner.onImageLoaded(this, url, this.order, (Image2) null);
    }

    public final Region getClipRegion() {
        // A negative order falls back to the default clip. Otherwise the row is order / columns,
        // and the region is always thumb wide and two thumbs tall. The first row starts one thumb
        // above 0, the row equal to size / columns starts at getY(), and other rows start half a
        // thumb above getY(). Example: with 4 columns, thumb 60, order 9 and size 12, the row is
        // 2, which is neither 0 nor 3, so the region is y = getY() - 30 with height 120.
        if (this.order < 0) {
            return super.getClipRegion();
        } else {
            return this.order / ThumbnailGrid.getColumns(this.owner) == 0 ? new Region(0, -ThumbnailGrid.getThumbSize(this.owner), ThumbnailGrid.getThumbSize(this.owner), ThumbnailGrid.getThumbSize(this.owner) << 1) : (this.order / ThumbnailGrid.getColumns(this.owner) == this.owner.size() / ThumbnailGrid.getColumns(this.owner) ? new Region(0, this.getY(), ThumbnailGrid.getThumbSize(this.owner), ThumbnailGrid.getThumbSize(this.owner) << 1) : new Region(0, this.getY() - (ThumbnailGrid.getThumbSize(this.owner) >> 1), ThumbnailGrid.getThumbSize(this.owner), ThumbnailGrid.getThumbSize(this.owner) << 1));
        }
    }

    public final PhotoInfo getSecondaryIcon() {
        return this.secondaryIcon;
    }

    public final void setSecondaryIcon(PhotoInfo icon) {
        this.secondaryIcon = icon;
    }
}
