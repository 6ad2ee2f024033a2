package unnamed;

import java.util.Vector;

/**
 * List of the toolkit: shows the entries of its model (a ListModel; the model's "limit" is the
 * selected index) one below the other, each painted by the renderer's component. Up and down move
 * the selection and keep it in view; fire, or a tap on an entry, fires the action listeners with
 * the list as the event's data. With no renderer, an entry shows its toString() as a label.
 */
public class ListView extends Component {
    /** Style of plain section rows (grey, bold). */
    public static final Style STYLE_PLAIN = new Style();
    /** Style of section header rows. */
    public static Style headerStyle = new Style();

    static {
        STYLE_PLAIN.setBackground(0xEAEAEA);
        STYLE_PLAIN.setTextColor(0x808080);
        headerStyle.setBackground(0xEAEAEA);
        headerStyle.setTextColor(0x808080);
    }

    private ListModel model;
    private final ScreenEventForwarder modelListener = new ScreenEventForwarder(this);
    protected Clickable renderer;
    private final Broadcaster actionListeners = new Broadcaster();
    private Item defaultCell;
    private String emptyText;
    private Image2 emptyIcon;
    private int listScroll;
    private int pressedY = -1;
    private boolean scrollable = true;
    private boolean scrollEnabled = true;
    private boolean autoScroll = true;
    private boolean touchMode = true;
    private boolean wrap;
    private boolean highlight = true;
    private boolean editable;
    private boolean iconsVisible = true;
    private boolean multiline = true;
    private boolean hintVisible = true;
    private boolean clickable = true;
    private boolean pressedOnSelection;
    /** True while no drag of the entries is going on. */
    protected boolean stopped = true;
    /** True while createSize measures the rows: they are measured as without a scrollbar. */
    private boolean measuring;

    public ListView() {
        this(new Vector());
    }

    public ListView(Vector items) {
        setStyleName("List");
        setFocusable(true);
        SelectionList list = new SelectionList();
        list.setItems(items);
        setModel(list);
        initLayout();
    }

    /**
     * Run once by the constructor, once the list has its style and model: the place where a kind
     * of list sets its own look. A plain list keeps the theme's.
     */
    protected void initLayout() {
    }

    /**
     * Font of the entries shown as plain labels and of the empty-list message.
     */
    public final void setFont(TextHandle font) {
        getStyle().setFont(font);
        getSelectedStyle().setFont(font);
        if (this.defaultCell != null) {
            this.defaultCell.getStyle().setFont(font);
        }
        invalidate();
    }

    /**
     * Measures again and repaints.
     */
    public final void relayout() {
        refresh();
    }

    // ---- behaviour switches ----

    /**
     * A scrollable list (the default) scrolls its own entries within its height; otherwise it
     * shows them from the top and leaves scrolling to the container it is in.
     */
    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (!scrollable) {
            this.listScroll = 0;
        }
        repaint();
    }

    /**
     * Whether dragging the pointer scrolls the entries (true unless set otherwise).
     */
    public final void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Whether a new selection is scrolled into view (true unless set otherwise).
     */
    public final void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * In touch mode (the default) a tap fires the entry at once; otherwise the first tap selects
     * it and a tap on the selected entry fires it.
     */
    public final void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public final void setTouchEnabled(boolean touchMode) {
        setTouchMode(touchMode);
    }

    public final void setLoggingEnabled(boolean touchMode) {
        setTouchMode(touchMode);
    }

    /**
     * With wrap set, up on the first entry selects the last one and down on the last the first.
     */
    public final void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public final void setCyclic(boolean wrap) {
        setWrap(wrap);
    }

    public final void setCircular(boolean wrap) {
        setWrap(wrap);
    }

    public final void setSelectedItems(java.util.Vector items) {
        setItems(items);
    }

    public final void refreshView() {
        reset();
    }

    /**
     * The scroll position (pixels) as the room list saves and restores it.
     */
    public final void setSelectedPage(int offset) {
        setScrollOffset(offset);
    }

    public final int getSelectedPage() {
        return this.listScroll;
    }

    /**
     * Lists here show no entry counter or hint row of their own and have no busy or loading state
     * besides the message set by showLoading: these settings of lists written for another toolkit
     * change nothing.
     */
    public final void setShowCounter(boolean show) {
    }

    public final void setShowHint(boolean show) {
    }

    public void setBusy(boolean busy) {
    }

    public final void setLoadingFlag(boolean loading) {
    }

    public final void setWrapAround(boolean wrap) {
        setWrap(wrap);
    }

    /**
     * Whether the renderer's focus component is painted behind the selected entry (true unless
     * set otherwise).
     */
    public final void setHighlight(boolean highlight) {
        this.highlight = highlight;
        repaint();
    }

    public final void setHighlightEnabled(boolean highlight) {
        setHighlight(highlight);
    }

    /**
     * An editable list lets the number keys 1 to 9 select the entry at that place (false unless
     * set).
     */
    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Whether the empty-list message shows its icon (true unless set otherwise).
     */
    public final void setIconsVisible(boolean visible) {
        this.iconsVisible = visible;
        repaint();
    }

    /**
     * Whether the empty-list message is wrapped over several lines (true unless set otherwise) or
     * kept to one.
     */
    public final void setMultiline(boolean multiline) {
        this.multiline = multiline;
        repaint();
    }

    public final void setShowBorder(boolean visible) {
        setBorderVisible(visible);
    }

    /**
     * Whether the empty-list message is shown while the list is empty (true unless set).
     */
    public final void setHintVisible(boolean visible) {
        this.hintVisible = visible;
        repaint();
    }

    /**
     * The empty-list message text; its icon stays.
     */
    public final void setStatusText(String text) {
        showMessage(text, this.emptyIcon);
    }

    /**
     * Whether fire and taps fire the action listeners (true unless set otherwise).
     */
    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public final ListModel getAdapter() {
        return this.model;
    }

    public final boolean hasItems() {
        return this.model.size() > 0;
    }

    public final void setLimit(int index) {
        setSelectedIndex(index);
    }

    public final void setSelection(int index) {
        setSelectedIndex(index);
    }

    /**
     * The list keeps its normal look when focused; the selected entry shows the focus.
     */
    public Style getCurrentStyle() {
        return isEnabled() ? getStyle() : getDisabledStyle();
    }

    // ---- model ----

    public final ListModel getModel() {
        return this.model;
    }

    public final void createItem(ListModel model) {
        setModel(model);
    }

    public final void setItemList(ListModel model) {
        setModel(model);
    }

    public void setModel(ListModel model) {
        if (this.model != null) {
            this.model.removeListener(this.modelListener);
            this.model.removeObserver(this.modelListener);
        }
        this.model = model;
        model.addListener(this.modelListener);
        model.addObserver(this.modelListener);
        if (model.size() > 0 && (model.getLimit() < 0 || model.getLimit() >= model.size())) {
            model.removeAt(0);
        }
        this.listScroll = 0;
        invalidate();
        repaint();
    }

    public final void setItems(Vector items) {
        this.model.setItems(items);
    }

    public final int size() {
        return this.model.size();
    }

    public final int getCount() {
        return this.model.size();
    }

    public final int getSelectedIndex() {
        return this.model.getLimit();
    }

    /**
     * Selects the entry and scrolls it into view.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < this.model.size()) {
            this.model.removeAt(index);
            scrollToSelection();
            repaint();
        }
    }

    /**
     * Selects the entry; with scroll false the entries stay where they are.
     */
    public final void setSelectedIndex(int index, boolean scroll) {
        boolean keep = this.autoScroll;
        this.autoScroll = keep && scroll;
        setSelectedIndex(index);
        this.autoScroll = keep;
    }

    public final Object getSelectedItem() {
        return this.model.get(getSelectedIndex());
    }

    /**
     * The model's entries changed (count, index): the selection stays inside the list, and the
     * list is measured again.
     */
    public void resize(int count, int index) {
        if (getSelectedIndex() >= this.model.size()) {
            this.model.removeAt(Math.max(0, this.model.size() - 1));
        }
        invalidate();
        repaint();
    }

    // ---- rendering ----

    public final Clickable getRenderer() {
        return this.renderer;
    }

    public void setRenderer(Clickable renderer) {
        this.renderer = renderer;
        invalidate();
        repaint();
    }

    public void applyStyle(Clickable renderer) {
        setRenderer(renderer);
    }

    public final void setActionListener(ActionListener2 listener) {
        this.actionListeners.addListener(listener);
    }

    /**
     * Text and icon shown in place of the entries while the model is empty.
     */
    public final void showMessage(String text, Image2 icon) {
        this.emptyText = text;
        this.emptyIcon = icon;
        repaint();
    }

    /** The text alone (GroupChatScreen's loading text); the icon stays. */
    public final void showMessage(String text) {
        showMessage(text, this.emptyIcon);
    }

    public final int getItemCount() {
        return getCount();
    }

    public final void showEmpty(String text, Image2 icon) {
        showMessage(text, icon);
    }

    /**
     * The text shown while the list waits for its entries.
     */
    public final void showLoading(String text) {
        showMessage(text, null);
    }

    public final void setListener(ActionListener2 listener) {
        setActionListener(listener);
    }

    public final void setLoadingText(String text) {
        showLoading(text);
    }

    /**
     * Scrolls the entries up by offset pixels.
     */
    public final void setScrollOffset(int offset) {
        this.listScroll = Math.max(0, offset);
        repaint();
    }

    /**
     * A dirty list measures its entries again.
     */
    public final void setDirty(boolean dirty) {
        if (dirty) {
            invalidate();
            repaint();
        }
    }

    public final void setLoaded(boolean loaded) { setDirty(loaded); }

    public final void setFocusIndex(int offset) { setScrollOffset(offset); }

    /**
     * Back to the top: the first entry selected and nothing scrolled.
     */
    public final void reset() {
        this.listScroll = 0;
        if (this.model.size() > 0) {
            this.model.removeAt(0);
        }
        repaint();
    }

    /**
     * Lets go of the entries.
     */
    public final void release() {
        this.model.setItems(new Vector());
    }

    public final void setCommandListener(ActionListener2 listener) {
        setActionListener(listener);
    }

    public final void setDecorator(Clickable renderer) {
        setRenderer(renderer);
    }

    public final void setSelectable(boolean selectable) {
        setFocusable(selectable);
    }

    /**
     * The observer hears (old, new) when the selection of the current model moves.
     */
    public final void setPositionListener(PositionListener listener) {
        this.model.addObserver(listener);
    }

    public final void setListEventListener(PositionListener listener) {
        setPositionListener(listener);
    }

    /**
     * How far the entries are scrolled up, in pixels.
     */
    public final int getScrollOffset() {
        return this.listScroll;
    }

    private Component cellFor(int index, boolean selected) {
        Object value = this.model.get(index);
        if (this.renderer != null) {
            return this.renderer.getItemView(this, value, index, selected, selected && isFocused());
        }
        if (this.defaultCell == null) {
            this.defaultCell = new Item("");
            this.defaultCell.setStyleName("ListRenderer");
        }
        this.defaultCell.label = value == null ? "" : value.toString();
        this.defaultCell.invalidate();
        this.defaultCell.setFocus(selected && isFocused());
        return this.defaultCell;
    }

    private int rowHeight(int index) {
        Component cell = cellFor(index, index == getSelectedIndex());
        return cell.getOuterHeight();
    }

    private int rowTop(int index) {
        int top = getStyle().getMargin(0);
        for (int i = 0; i < index; i++) {
            top += rowHeight(i);
        }
        return top;
    }

    protected Size createSize() {
        Style s = getStyle();
        int w = 0;
        int h = 0;
        int count = this.model.size();
        this.measuring = true;
        try {
            for (int i = 0; i < count; i++) {
                Component cell = cellFor(i, i == getSelectedIndex());
                w = Math.max(w, cell.getOuterWidth());
                h += cell.getOuterHeight();
            }
        } finally {
            this.measuring = false;
        }
        return new Size(w + s.getMargin(1) + s.getMargin(3), h + s.getMargin(0) + s.getMargin(2));
    }

    /**
     * True when the entries need more height than the list has (false while they are measured,
     * as a row renderer asks it).
     */
    public final boolean hasScrollbar() {
        return this.scrollable && !this.measuring && getHeight() > 0
                && getPreferredHeight() > getHeight();
    }

    public final int getScrollbarWidth() {
        return 4;
    }

    private void scrollToSelection() {
        int index = getSelectedIndex();
        if (!this.autoScroll || index < 0 || index >= this.model.size() || getHeight() <= 0) {
            return;
        }
        int top = rowTop(index);
        int bottom = top + rowHeight(index);
        if (hasScrollbar()) {
            if (top < this.listScroll) {
                this.listScroll = top;
            } else if (bottom > this.listScroll + getHeight()) {
                this.listScroll = bottom - getHeight();
            }
        } else if (getParent() != null) {
            // The whole list is shown, so the container it is in scrolls to the entry.
            getParent().scrollToVisible(this, top, bottom - top);
        }
    }

    public void paint(Graphics2 g) {
        Style s = getCurrentStyle();
        int count = this.model.size();
        if (count == 0) {
            paintEmpty(g, s);
            return;
        }
        int selected = getSelectedIndex();
        int x = getX() + s.getMargin(1);
        int width = getWidth() - s.getMargin(1) - s.getMargin(3) - (hasScrollbar() ? getScrollbarWidth() : 0);
        int y = getY() + s.getMargin(0) - this.listScroll;
        int clipTop = g.getClipY();
        int clipBottom = clipTop + g.getClipHeight();
        for (int i = 0; i < count && y < clipBottom; i++) {
            Component cell = cellFor(i, i == selected);
            Style cs = cell.getStyle();
            int h = cell.getPreferredHeight();
            int outer = h + cs.getPadding(0) + cs.getPadding(2);
            if (y + outer > clipTop) {
                cell.setX(x + cs.getPadding(1));
                cell.setY(y + cs.getPadding(0));
                cell.setWidth(width - cs.getPadding(1) - cs.getPadding(3));
                cell.setHeight(h);
                if (i == selected && isFocused() && this.highlight && this.renderer != null) {
                    Component focus = this.renderer.getFocusedItem();
                    if (focus != null) {
                        focus.setX(cell.getX());
                        focus.setY(cell.getY());
                        focus.setWidth(cell.getWidth());
                        focus.setHeight(cell.getHeight());
                        focus.paintInternal(g);
                    }
                }
                cell.paintInternal(g);
            }
            y += outer;
        }
        if (hasScrollbar()) {
            int total = getPreferredHeight();
            int barX = getX() + getWidth() - getScrollbarWidth();
            g.setColor(ThemeManager.getInstance().getStyle("Scroll", "").getBackgroundColor());
            g.fillRect(barX, getY(), getScrollbarWidth(), getHeight());
            int thumbH = Math.max(6, getHeight() * getHeight() / total);
            int thumbY = getY() + (getHeight() - thumbH) * this.listScroll / Math.max(1, total - getHeight());
            g.setColor(ThemeManager.getInstance().getStyle("ScrollThumb", "").getBackgroundColor());
            g.fillRect(barX, thumbY, getScrollbarWidth(), thumbH);
        }
        paintHint(g);
    }

    /**
     * Painted over the entries, last; a plain list has nothing to add.
     */
    public void paintHint(Graphics2 g) {
    }

    private void paintEmpty(Graphics2 g, Style s) {
        if (!this.hintVisible) {
            return;
        }
        int y = getY() + s.getMargin(0) + 10;
        if (this.emptyIcon != null && this.iconsVisible) {
            g.drawImage(this.emptyIcon, getX() + (getWidth() - this.emptyIcon.getWidth()) / 2, y);
            y += this.emptyIcon.getHeight() + 5;
        }
        if (this.emptyText != null) {
            TextHandle font = s.getFont();
            g.setFont(font);
            g.setColor(s.getTextColor());
            String[] lines = Channel.wrap(this.emptyText, getWidth() - 10, this.multiline ? -1 : 1, font, !this.multiline);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], getX() + (getWidth() - font.width(lines[i])) / 2, y);
                y += font.getHeight();
            }
        }
    }

    // ---- input ----

    /**
     * Up and down while the selection can still move that way (always, with wrap), fire, and on
     * an editable list the number keys.
     */
    public boolean handlesKey(int keyCode) {
        int action = AppContext.getGameAction(keyCode);
        int index = getSelectedIndex();
        int count = this.model.size();
        if (action == AppContext.UP) {
            return index > 0 || (this.wrap && count > 1);
        }
        if (action == AppContext.DOWN) {
            return index < count - 1 || (this.wrap && count > 1);
        }
        if (this.editable && keyCode >= '1' && keyCode <= '9') {
            return true;
        }
        return action == AppContext.FIRE;
    }

    public void keyPressed(int keyCode) {
        int action = AppContext.getGameAction(keyCode);
        int index = getSelectedIndex();
        int count = this.model.size();
        if (this.editable && keyCode >= '1' && keyCode <= '9') {
            setSelectedIndex(keyCode - '1');
        } else if (action == AppContext.UP && index > 0) {
            setSelectedIndex(index - 1);
        } else if (action == AppContext.UP && this.wrap) {
            setSelectedIndex(count - 1);
        } else if (action == AppContext.DOWN && index < count - 1) {
            setSelectedIndex(index + 1);
        } else if (action == AppContext.DOWN && this.wrap) {
            setSelectedIndex(0);
        }
    }

    public void keyReleased(int keyCode) {
        if (AppContext.getGameAction(keyCode) == AppContext.FIRE) {
            fireAction(keyCode);
        }
    }

    private void fireAction(int keyCode) {
        if (this.clickable && this.model.size() > 0) {
            this.actionListeners.notifyEvent(new UiEvent(this, keyCode));
        }
    }

    public void pointerPressed(int px, int py) {
        onScrollStart(px, py);
        int index = indexAt(py);
        this.pressedOnSelection = index >= 0 && index == getSelectedIndex();
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public void pointerDragged(int px, int py) {
        onTick(px, py);
        onScrollMove(px, py);
    }

    public void pointerReleased(int px, int py) {
        int index = indexAt(py);
        this.pressedY = -1;
        this.stopped = true;
        if (index >= 0 && index == getSelectedIndex() && (this.touchMode || this.pressedOnSelection)) {
            fireAction(0);
        }
    }

    /**
     * A drag of the entries begins at x, y.
     */
    protected void onScrollStart(int x, int y) {
        this.pressedY = y;
        this.stopped = false;
    }

    /**
     * The drag moved to x, y: the entries follow it when drag scrolling is on.
     */
    public void onScrollMove(int x, int y) {
        if (this.pressedY >= 0 && this.scrollEnabled && hasScrollbar()) {
            int max = getPreferredHeight() - getHeight();
            this.listScroll = Math.max(0, Math.min(max, this.listScroll + this.pressedY - y));
            this.pressedY = y;
            repaint();
        }
    }

    /**
     * Each sample of a drag, before the move; a plain list does nothing with it.
     */
    public void onTick(int x, int y) {
    }

    private int indexAt(int py) {
        int y = getTop() + getStyle().getMargin(0) - this.listScroll;
        int count = this.model.size();
        for (int i = 0; i < count; i++) {
            int h = rowHeight(i);
            if (py >= y && py < y + h) {
                return i;
            }
            y += h;
        }
        return -1;
    }
}
