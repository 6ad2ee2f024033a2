package unnamed;

import java.util.Vector;

/**
 * Container of the toolkit: holds child components, places them with its Layout (a vertical
 * BoxLayout unless one is given) and paints them in order, clipped to itself. A scrollable
 * container whose children need more height than it has scrolls vertically and shows its
 * ScrollBar at its right edge.
 */
public class CropBase extends Component {
    private final Vector children = new Vector();
    private Layout layout;
    private boolean scrollable;
    private boolean layoutValid;
    private boolean loop;
    private boolean horizontal = true;
    private boolean expanded;
    private final ScrollBar scrollBar = new ScrollBar(this);

    public CropBase() {
        this(new BoxLayout(BoxLayout.Y_AXIS));
    }

    public CropBase(Layout layout) {
        this.layout = layout;
        setStyleName("Container");
    }

    // ---- children ----

    public void add(Component child) {
        add(null, child);
    }

    /**
     * Adds with a layout constraint, such as "North" for a BorderLayout.
     */
    public void add(Object constraint, Component child) {
        if (child.getParent() != null) {
            child.getParent().remove(child);
        }
        this.layout.addComponent(constraint, child, this);
        this.children.addElement(child);
        child.setParent(this);
        child.onAttach();
        invalidate();
    }

    public final void addItem(Component child) {
        add(child);
    }

    public final void append(Component child) {
        add(child);
    }

    public final void addComponent(Component child) {
        add(child);
    }

    public final void addComponent(Object constraint, Component child) {
        add(constraint, child);
    }

    public void remove(Component child) {
        if (this.children.removeElement(child)) {
            this.layout.removeComponent(child);
            child.setParent(null);
            EditorHost screen = getScreen();
            if (screen != null) {
                screen.onRemoved(child);
            }
            invalidate();
        }
    }

    public void removeAll() {
        while (!this.children.isEmpty()) {
            remove((Component) this.children.lastElement());
        }
    }

    public final Component get(int index) {
        return (Component) this.children.elementAt(index);
    }

    public final Component getChild(int index) {
        return get(index);
    }

    public final int size() {
        return this.children.size();
    }

    public final int getChildCount() {
        return this.children.size();
    }

    public final int indexOf(Component child) {
        return this.children.indexOf(child);
    }

    public final boolean contains(Component child) {
        Component c = child;
        while (c != null) {
            if (c == this) {
                return true;
            }
            c = c.getParent();
        }
        return false;
    }

    // ---- layout ----

    public final Layout getLayout() {
        return this.layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        invalidate();
    }

    /**
     * Width the layout may use: the whole width (the layout takes off the margins and the gap).
     */
    public final int getAvailableWidth() {
        return getWidth();
    }

    /**
     * Height the layout may use: the whole height, or the children's preferred height when that
     * is more and the container scrolls.
     */
    public final int getAvailableHeight() {
        if (this.scrollable) {
            return Math.max(getHeight(), getPreferredHeight());
        }
        return getHeight();
    }

    /**
     * Width kept free at the side for the scrollbar.
     */
    public final int getGap() {
        return needsScrollbar() && this.scrollBar.isVisible() ? getScrollbarWidth() : 0;
    }

    public final int getVerticalGap() {
        return 0;
    }

    public final boolean isRightToLeft() {
        return false;
    }

    public final boolean isScrollable() {
        return this.scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public final void setScrollableY(boolean scrollable) {
        setScrollable(scrollable);
    }

    /**
     * Containers scroll only vertically, without animation, and show their bar whenever the
     * content is taller: these three settings of forms written for another toolkit change nothing.
     */
    public final void setScrollableX(boolean scrollable) {
    }

    public final void setSmoothScrolling(boolean smooth) {
    }

    public final void setScrollVisible(boolean visible) {
    }

    /**
     * The scroll bar of a scrollable container, else null.
     */
    public final ScrollBar getScrollBar() {
        return this.scrollable ? this.scrollBar : null;
    }

    /**
     * With loop set, moving the focus on past the last focusable component inside this container
     * comes back to its first one, and back from the first to the last.
     */
    public final void setLoop(boolean loop) {
        this.loop = loop;
    }

    public final boolean isLoop() {
        return this.loop;
    }

    /**
     * Whether the left and right keys move the focus among this container's components (true
     * unless set otherwise); when false they go to the focused component as other keys do.
     */
    public final void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public final boolean isHorizontal() {
        return this.horizontal;
    }

    /**
     * An expanded container gets the room its parent's box layout has left over after the other
     * children, on top of its own preferred height (width in a row).
     */
    public final void expand() {
        this.expanded = true;
        invalidate();
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    protected Size createSize() {
        return this.layout.createLayoutInfo(this);
    }

    public void invalidate() {
        this.layoutValid = false;
        super.invalidate();
    }

    public void setWidth(int width) {
        if (width != getWidth()) {
            this.layoutValid = false;
        }
        super.setWidth(width);
    }

    public void setHeight(int height) {
        if (height != getHeight()) {
            this.layoutValid = false;
        }
        super.setHeight(height);
    }

    /**
     * Places the children with the layout, then lays out child containers in turn.
     */
    public void layoutChildren() {
        this.layout.layoutChildren(this);
        this.layoutValid = true;
        for (int i = 0; i < this.children.size(); i++) {
            Component child = get(i);
            if (child instanceof CropBase) {
                ((CropBase) child).layoutChildren();
            }
        }
        if (getScrollY() > maxScrollY()) {
            setScrollY(maxScrollY());
        }
    }

    /**
     * Lays out again when a size or a child changed since the last layout.
     */
    public final void layoutIfNeeded() {
        if (!this.layoutValid) {
            layoutChildren();
        } else {
            for (int i = 0; i < this.children.size(); i++) {
                Component child = get(i);
                if (child instanceof CropBase) {
                    ((CropBase) child).layoutIfNeeded();
                }
            }
        }
    }

    /**
     * Measures and lays out again, then repaints.
     */
    public void refresh() {
        invalidate();
        layoutChildren();
        repaint();
    }

    public void refreshLayout() {
        refresh();
    }

    public final boolean containsComponent(Component child) {
        return contains(child);
    }

    public final void removeComponent(Component child) {
        remove(child);
    }

    // ---- scrolling ----

    private boolean needsScrollbar() {
        return this.scrollable && getHeight() > 0 && getPreferredHeight() > getHeight();
    }

    public int getScrollbarWidth() {
        return this.scrollBar.getWidth();
    }

    /**
     * Scrolls and tells the scroll bar's callback.
     */
    public void setScrollOffset(int y) {
        setScrollY(y);
    }

    public final int getScrollOffset() {
        return getScrollY();
    }

    public void setScrollY(int scrollY) {
        boolean changed = scrollY != getScrollY();
        super.setScrollY(scrollY);
        if (changed) {
            this.scrollBar.scrolled();
        }
    }

    private int maxScrollY() {
        return this.scrollable ? Math.max(0, getPreferredHeight() - getHeight()) : 0;
    }

    /**
     * Scrolls the least needed so that the child (at any depth) is fully shown.
     */
    public final void scrollToVisible(Component child) {
        Region area = child.getClipRegion();
        scrollToVisible(child, area.getY() - child.getY(), area.getSize().getHeight());
    }

    /**
     * Scrolls the least needed so that height pixels of the child from offset down are shown;
     * a container that does not scroll passes the request to its parent.
     */
    public void scrollToVisible(Component child, int offset, int height) {
        if (!this.scrollable) {
            if (getParent() != null) {
                getParent().scrollToVisible(child, offset, height);
            }
            return;
        }
        int top = 0;
        Component c = child;
        while (c != null && c != this) {
            top += c.getY();
            CropBase p = c.getParent();
            if (p != null && p != this) {
                top -= p.getScrollY();
            }
            c = p;
        }
        if (c != this) {
            return;
        }
        top += offset;
        int bottom = top + height;
        int scroll = getScrollY();
        if (top < scroll) {
            scroll = top;
        } else if (bottom > scroll + getHeight()) {
            scroll = Math.min(top, bottom - getHeight());
        }
        scroll = Math.max(0, Math.min(scroll, maxScrollY()));
        if (scroll != getScrollY()) {
            setScrollY(scroll);
        }
    }

    // ---- input ----

    public Component getComponentAt(int px, int py) {
        if (!isVisible() || !contains(px, py)) {
            return null;
        }
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Component found = get(i).getComponentAt(px, py);
            if (found != null) {
                return found;
            }
        }
        return this;
    }

    // ---- painting ----

    /**
     * Paints the children, then the scrollbar.
     */
    public void paint(Graphics2 g) {
        layoutIfNeeded();
        int dx = getX() - getScrollX();
        int dy = getY() - getScrollY();
        g.translate(dx, dy);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        for (int i = 0; i < this.children.size(); i++) {
            Component child = get(i);
            if (Region.overlaps(clipX, clipY, clipW, clipH, child.getX(), child.getY(), child.getWidth(), child.getHeight())) {
                child.paintInternal(g);
            }
        }
        g.translate(-dx, -dy);
        if (needsScrollbar() && this.scrollBar.isVisible()) {
            this.scrollBar.paint(g, getPreferredHeight());
        }
    }
}
