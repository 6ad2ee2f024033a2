package unnamed;

/**
 * Scroll bar of a scrollable container (CropBase.getScrollBar): a track at the container's right
 * edge with a thumb as long as the shown part and placed by the scroll position, painted while
 * the content is taller than the container and the bar is visible. A callback given to it is
 * repainted whenever the scroll position changes.
 */
public final class ScrollBar {
    private final CropBase owner;
    private boolean visible = true;
    private Callback2 callback;

    ScrollBar(CropBase owner) {
        this.owner = owner;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        this.owner.repaint();
    }

    /**
     * The drawable repainted when the container scrolls.
     */
    public final void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Called by the container after its scroll position changed.
     */
    final void scrolled() {
        AppContext context = AppContext.getInstance();
        if (this.callback != null && context != null) {
            context.repaint(this.callback);
        }
    }

    public final int getWidth() {
        return 4;
    }

    /**
     * Paints track and thumb in the owner's coordinates; total is the content height.
     */
    final void paint(Graphics2 g, int total) {
        int w = getWidth();
        int x = this.owner.getX() + this.owner.getWidth() - w;
        int y = this.owner.getY();
        int h = this.owner.getHeight();
        Style track = ThemeManager.getInstance().getStyle("Scroll", "");
        Style thumb = ThemeManager.getInstance().getStyle("ScrollThumb", "");
        g.setColor(track.getBackgroundColor());
        g.fillRect(x, y, w, h);
        int thumbH = Math.max(6, h * h / total);
        int thumbY = y + (h - thumbH) * this.owner.getScrollY() / Math.max(1, total - h);
        g.setColor(thumb.getBackgroundColor());
        g.fillRect(x, thumbY, w, thumbH);
    }
}
