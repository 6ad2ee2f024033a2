/*
 * A square button cell for StickerGridView that paints one of three states (loading, its own icon,
 * or a placeholder image) and then a focus outline. A status of -1 marks loading; reset returns
 * the cell to it, and setStatus with any other value leaves it. All sizes come from the grid's
 * cell size. The grid also holds the placeholder image, which is loaded lazily and shared by every
 * cell of that grid.
 */
package unnamed;

final class LoadingCell extends ActionButton2 {
    private PhotoEntry entry;
    
    /**
     * Only -1 has a meaning in paint, where it selects the loading state; both constructors and
     * reset start the cell there.
     */
    private int status;
    
    private Detail detail;
    
    private final StickerGridView gridView;

    public final void setStatus(final int status) {
        this.status = status;
    }

    /**
     * The position comes from the owning grid's indexOf, so it changes when the grid reorders or
     * removes cells.
     */
    public final int getIndex() {
        return this.gridView.indexOf(this);
    }

    /**
     * True exactly when an icon is set; a cell whose status is -1 can still report true.
     */
    public final boolean hasImage() {
        if (this.getIcon() != null) {
            return true;
        }
        return false;
    }

    /**
     * Clears both the loading flag and the icon, so the next paint shows the loading square;
     * repaint requests that paint at once.
     */
    public final void reset() {
        this.status = -1;
        this.setIcon((Image2)null);
        this.repaint();
    }

    /**
     * The normal, focus and pressed styles get no palette, transparency 0 and 2-pixel padding, and
     * paint draws the background itself. The preferred size is a square of the grid's cell size.
     */
    public LoadingCell(final StickerGridView gridView) {
        super(" ");
        this.gridView = gridView;
        this.status = -1;
        this.getStyle().setPalette((Palette)null);
        this.getStyle().setTransparency(0);
        this.getStyle().setPadding(2, 2, 2, 2);
        this.getFocusStyle().setPalette((Palette)null);
        this.getFocusStyle().setTransparency(0);
        this.getFocusStyle().setPadding(2, 2, 2, 2);
        this.getPressedStyle().setPalette((Palette)null);
        this.getPressedStyle().setTransparency(0);
        this.getPressedStyle().setPadding(2, 2, 2, 2);
        this.setPreferredSize(new ScreenSize(StickerGridView.getCellSize(gridView), StickerGridView.getCellSize(gridView)));
    }

    /**
     * The label is the detail's name, or empty when detail is null. Unlike the other constructor,
     * this one also sets a minimum size, so layout cannot shrink the cell below one grid cell.
     */
    public LoadingCell(final StickerGridView gridView, final Detail detail) {
        super();
        this.gridView = gridView;
        this.status = -1;
        this.detail = detail;
        this.setText((detail != null) ? detail.getName() : "");
        this.getStyle().setPalette((Palette)null);
        this.getStyle().setTransparency(0);
        this.getStyle().setPadding(2, 2, 2, 2);
        this.getFocusStyle().setPalette((Palette)null);
        this.getFocusStyle().setTransparency(0);
        this.getFocusStyle().setPadding(2, 2, 2, 2);
        this.getPressedStyle().setPalette((Palette)null);
        this.getPressedStyle().setTransparency(0);
        this.getPressedStyle().setPadding(2, 2, 2, 2);
        this.setPreferredSize(new ScreenSize(StickerGridView.getCellSize(gridView), StickerGridView.getCellSize(gridView)));
        this.setMinimumSize(new ScreenSize(StickerGridView.getCellSize(gridView), StickerGridView.getCellSize(gridView)));
    }

    public final PhotoEntry getEntry() {
        return this.entry;
    }

    public final void setEntry(final PhotoEntry entry) {
        this.entry = entry;
    }

    /**
     * The loading, icon and placeholder branches exclude each other; the focus outline is drawn on
     * top in every state.
     */
    public final void paint(final Graphics2 gw) {
        if (this.status == -1) {
            gw.setColor(0);
            // Centring uses the spare space halved. For example, a width of 60 and a cell size of
            // 48 give an x offset of (60 - 48) / 2 = 6.
            gw.fillRect(this.getX() + (this.getWidth() - StickerGridView.getCellSize(this.gridView)) / 2, this.getY() + (this.getItemHeight() - StickerGridView.getCellSize(this.gridView)) / 2, StickerGridView.getCellSize(this.gridView), StickerGridView.getCellSize(this.gridView));
            final String text = "\u0110ang t\u1ea3i...";
            gw.setColor(16777215);
            gw.setFont(IconRegistry.chatBubbleLeft);
            // The text is centred using the current font's string width and height.
            gw.drawString(text, this.getX() + (this.getWidth() - gw.getFont().stringWidth(text)) / 2, this.getY() + (this.getItemHeight() - gw.getFont().getHeight()) / 2);
        }
        else if (this.getIcon() != null) {
            // In load mode -3 the icon gets a filled square behind it, white normally and another
            // colour while the press state is 1.
            if (StickerGridView.getLoadMode(this.gridView) == -3) {
                int press = 16777215;
                if (this.getPressState() == 1) {
                    press = 3770561;
                }
                gw.setColor(press);
                gw.fillRect(this.getX() + (this.getWidth() - StickerGridView.getCellSize(this.gridView)) / 2, this.getY() + (this.getItemHeight() - StickerGridView.getCellSize(this.gridView)) / 2, StickerGridView.getCellSize(this.gridView), StickerGridView.getCellSize(this.gridView));
            }
            // The icon is centred by its own size, not by the cell size, so smaller icons sit in
            // the middle of the square.
            gw.drawImage(this.getIcon(), this.getX() + (this.getWidth() - this.getIcon().getWidth()) / 2, this.getY() + (this.getItemHeight() - this.getIcon().getHeight()) / 2);
        }
        else {
            // The first cell that paints without an icon loads the image; later cells reuse the
            // one stored on the grid.
            if (this.gridView.pendingImage == null) {
                this.gridView.pendingImage = IconRegistry.loadIcon("128");
            }
            gw.drawImage(this.gridView.pendingImage, this.getX() + (this.getWidth() - this.gridView.pendingImage.getWidth()) / 2, this.getY() + (this.getItemHeight() - this.gridView.pendingImage.getHeight()) / 2);
        }
        // Two nested rectangles, the inner one inset by one pixel, form a 2-pixel outline over the
        // item's full height.
        if (this.isFocused()) {
            gw.setColor(1724391);
            // With chatLoaded the outline spans the whole cell width. Otherwise it starts 1 pixel
            // further right and is 3 pixels narrower; for a 48-pixel cell that gives a width of 47
            // versus 44.
            if (AppSessionStore.chatLoaded) {
                final int width = StickerGridView.getCellSize(this.gridView) - 1;
                final int x = this.getX() + (this.getWidth() - StickerGridView.getCellSize(this.gridView)) / 2;
                gw.drawRect(x, this.getY(), width, this.getItemHeight() - 1);
                gw.drawRect(x + 1, this.getY() + 1, width - 2, this.getItemHeight() - 3);
            }
            else {
                final int width = StickerGridView.getCellSize(this.gridView) - 4;
                final int x = this.getX() + (this.getWidth() - StickerGridView.getCellSize(this.gridView)) / 2 + 1;
                gw.drawRect(x, this.getY(), width, this.getItemHeight() - 1);
                gw.drawRect(x + 1, this.getY() + 1, width - 2, this.getItemHeight() - 3);
            }
        }
    }

    public final Detail getDetail() {
        return this.detail;
    }
}
