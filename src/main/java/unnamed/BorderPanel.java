/*
 * Builds a three-part list row: a one-based number on the west, the entry's trimmed text in the
 * center and a fixed "X" marker on the east. decorate refills those children for each ListEntry it
 * is given and returns this same widget, so one instance serves every row. The constructor also
 * wires the owner's model into the layout and footer and adjusts the shared Navigable position.
 */
package unnamed;

final class BorderPanel extends Widget implements ViewDecorator {
    private final Navigable owner;
    private TitleBar root;
    private TitleBar westItem;
    private TitleBar centerItem;
    private TitleBar eastItem;
    private boolean dirty;
    private int lastIndex;

    public BorderPanel(final Navigable owner) {
        super();
        this.owner = owner;
        this.root = new TitleBar();
        this.dirty = false;
        this.westItem = new ItemHighlight(this);
        this.centerItem = new TruncatedLabel(this);
        this.eastItem = new SelectionMarker(this);
        this.setLayout(new ContentPanel());
        this.add((Object)"West", (BaseItem)this.westItem);
        this.add((Object)"Center", (BaseItem)this.centerItem);
        this.add((Object)"East", (BaseItem)this.eastItem);
        this.eastItem.setText("X");
        this.getLayout().setModel(owner.model);
        this.getFooter().setModel(owner.model);
        // When the engine is ready the row takes the shared margin as its left and top and sets
        // the shared offset five past it. Otherwise it scrolls by five, but only while the
        // engine's count is below its limit.
        if (Engine.getInstance().isReady()) {
            this.setLeft(Navigable.margin);
            this.setTop(Navigable.margin);
            Navigable.setOffset(Navigable.margin + 5);
        }
        else if (Engine.getInstance().getCount() < Engine.getInstance().getLimit()) {
            Navigable.scroll(5);
        }
        this.root.getStyle().setAlpha(255);
        this.root.getStyle().setColor(Navigable.color);
        // Model size at construction time, read back through getLastIndex.
        this.lastIndex = owner.model.size();
    }

    /**
     * Objects other than ListEntry leave the previous row text in place, and the same widget is
     * still returned.
     */
    public final BaseItem decorate(final CardContainer cardContainer, final Object o, final int n, final boolean b) {
        if (o instanceof ListEntry) {
            final ListEntry listEntry = (ListEntry)o;
            this.dirty = false;
            // Index 0 is shown as "1".
            this.westItem.setText(String.valueOf(n + 1));
            this.centerItem.setText(listEntry.getText().trim());
        }
        return this;
    }

    /**
     * Returns the separate root bar styled in the constructor, not this widget.
     */
    public final BaseItem getView() {
        return this.root;
    }

    static int getLastIndex(final BorderPanel borderPanel) {
        return borderPanel.lastIndex;
    }

    static Navigable getOwner(final BorderPanel borderPanel) {
        return borderPanel.owner;
    }

    static boolean isDirty(final BorderPanel borderPanel) {
        return borderPanel.dirty;
    }
}
