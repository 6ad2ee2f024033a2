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

    public ListView() {
        this(new Vector());
    }

    public ListView(Vector items) {
        setStyleName("List");
        setFocusable(true);
        SelectionList list = new SelectionList();
        list.setItems(items);
        setModel(list);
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
        for (int i = 0; i < count; i++) {
            Component cell = cellFor(i, i == getSelectedIndex());
            w = Math.max(w, cell.getOuterWidth());
            h += cell.getOuterHeight();
        }
        return new Size(w + s.getMargin(1) + s.getMargin(3), h + s.getMargin(0) + s.getMargin(2));
    }

    /**
     * True when the entries need more height than the list has.
     */
    public final boolean hasScrollbar() {
        return getHeight() > 0 && getPreferredHeight() > getHeight();
    }

    public final int getScrollbarWidth() {
        return 4;
    }

    private void scrollToSelection() {
        int index = getSelectedIndex();
        if (index < 0 || index >= this.model.size() || getHeight() <= 0) {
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
                if (i == selected && isFocused() && this.renderer != null) {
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
    }

    private void paintEmpty(Graphics2 g, Style s) {
        int y = getY() + s.getMargin(0) + 10;
        if (this.emptyIcon != null) {
            g.drawImage(this.emptyIcon, getX() + (getWidth() - this.emptyIcon.getWidth()) / 2, y);
            y += this.emptyIcon.getHeight() + 5;
        }
        if (this.emptyText != null) {
            TextHandle font = s.getFont();
            g.setFont(font);
            g.setColor(s.getTextColor());
            String[] lines = Channel.wrap(this.emptyText, getWidth() - 10, -1, font, false);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], getX() + (getWidth() - font.width(lines[i])) / 2, y);
                y += font.getHeight();
            }
        }
    }

    // ---- input ----

    /**
     * Up and down while the selection can still move that way, and fire.
     */
    public boolean handlesKey(int keyCode) {
        int action = AppContext.getGameAction(keyCode);
        int index = getSelectedIndex();
        if (action == AppContext.UP) {
            return index > 0;
        }
        if (action == AppContext.DOWN) {
            return index < this.model.size() - 1;
        }
        return action == AppContext.FIRE;
    }

    public void keyPressed(int keyCode) {
        int action = AppContext.getGameAction(keyCode);
        int index = getSelectedIndex();
        if (action == AppContext.UP && index > 0) {
            setSelectedIndex(index - 1);
        } else if (action == AppContext.DOWN && index < this.model.size() - 1) {
            setSelectedIndex(index + 1);
        }
    }

    public void keyReleased(int keyCode) {
        if (AppContext.getGameAction(keyCode) == AppContext.FIRE) {
            fireAction(keyCode);
        }
    }

    private void fireAction(int keyCode) {
        if (this.model.size() > 0) {
            this.actionListeners.notifyEvent(new UiEvent(this, keyCode));
        }
    }

    public void pointerPressed(int px, int py) {
        this.pressedY = py;
        int index = indexAt(py);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public void pointerDragged(int px, int py) {
        if (this.pressedY >= 0 && hasScrollbar()) {
            int max = getPreferredHeight() - getHeight();
            this.listScroll = Math.max(0, Math.min(max, this.listScroll + this.pressedY - py));
            this.pressedY = py;
            repaint();
        }
    }

    public void pointerReleased(int px, int py) {
        int index = indexAt(py);
        this.pressedY = -1;
        if (index >= 0 && index == getSelectedIndex()) {
            fireAction(0);
        }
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
