package unnamed;

/**
 * Dialog of the toolkit: a form shown over the form that was on the screen, which stays visible
 * behind it. Its title and content sit in a box across the screen (the "Dialog" style, also
 * reached by getFrameStyle), as tall as they need up to the space above the soft-key bar, centred
 * vertically. close() takes it away again and shows the form under it.
 */
public class Task extends EditorHost {
    private static final int SIDE_GAP = 8;

    private EditorHost under;
    private boolean closed = true;
    private final Style frameStyle;

    public Task() {
        this(null, null);
    }

    /**
     * A dialog with a title and a text.
     */
    public Task(String title, String text) {
        super(title);
        this.frameStyle = ThemeManager.getInstance().getStyle("Dialog", "");
        getStyle().setBgTransparency(0);
        getContentPane().setScrollable(true);
        if (text != null) {
            Item message = new Item(text);
            message.setWrapText(true);
            add(message);
        }
    }

    /**
     * Style of the box around title and content.
     */
    public final Style getFrameStyle() {
        return this.frameStyle;
    }

    /**
     * The form the dialog was shown over.
     */
    public final EditorHost getUnder() {
        return this.under;
    }

    /**
     * Style of the content pane (inside the box).
     */
    public final Style getContentStyle() {
        return getContentPane().getStyle();
    }

    public void show() {
        EditorHost current = AppContext.getCurrentEditor();
        if (current != this) {
            this.under = current;
        }
        this.closed = false;
        super.show();
    }

    /**
     * Takes the dialog away and shows the form under it again.
     */
    public void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        onClose();
        if (this.under != null && AppContext.getCurrentEditor() == this) {
            this.under.show();
        }
    }

    /**
     * Takes the dialog away, as close.
     */
    protected void onDeactivate() {
        close();
    }

    /**
     * Called when the dialog is closed.
     */
    protected void onClose() {
    }

    /**
     * True once the dialog is closed (or before it was shown).
     */
    public boolean isReady() {
        return this.closed;
    }

    /**
     * Lays the form out, then moves title and content into the box.
     */
    public void layoutChildren() {
        super.layoutChildren();
        int bar = getMenu().getParent() == this ? getMenu().getHeight() : 0;
        Item titleItem = getTitleItem();
        boolean hasTitle = titleItem.getParent() == this;
        int titleHeight = hasTitle ? titleItem.getPreferredHeight() : 0;
        CropBase pane = getContentPane();
        int frameMargin = this.frameStyle.getMargin(0) + this.frameStyle.getMargin(2);
        int room = getHeight() - bar - 2 * SIDE_GAP - titleHeight - frameMargin;
        int x = SIDE_GAP + this.frameStyle.getMargin(1);
        int width = getWidth() - 2 * SIDE_GAP - this.frameStyle.getMargin(1) - this.frameStyle.getMargin(3);
        // Laid out at the box's width first, so that wrapped text is measured at that width.
        pane.setWidth(width);
        pane.setHeight(Math.max(0, room));
        pane.layoutChildren();
        int paneHeight = Math.min(pane.getPreferredHeight(), Math.max(0, room));
        int boxHeight = titleHeight + paneHeight + frameMargin;
        int top = (getHeight() - bar - boxHeight) / 2;
        int y = top + this.frameStyle.getMargin(0);
        if (hasTitle) {
            titleItem.setX(x);
            titleItem.setY(y);
            titleItem.setWidth(width);
            titleItem.setHeight(titleHeight);
            y += titleHeight;
        }
        pane.setX(x);
        pane.setY(y);
        pane.setWidth(width);
        pane.setHeight(paneHeight);
        pane.layoutChildren();
    }

    /**
     * The form underneath, then the box.
     */
    public void paintBackground(Graphics2 g) {
        if (this.under != null) {
            this.under.paintInternal(g);
        }
        Item titleItem = getTitleItem();
        CropBase pane = getContentPane();
        int top = titleItem.getParent() == this ? titleItem.getY() : pane.getY();
        top -= this.frameStyle.getMargin(0);
        int bottom = pane.getY() + pane.getHeight() + this.frameStyle.getMargin(2);
        this.frameStyle.paintBackground(g, SIDE_GAP, top, getWidth() - 2 * SIDE_GAP, bottom - top);
        this.frameStyle.paintBorder(g, SIDE_GAP, top, getWidth() - 2 * SIDE_GAP, bottom - top);
    }
}
