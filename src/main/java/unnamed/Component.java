package unnamed;

/**
 * Base widget of the toolkit. A component has a position relative to its parent CropBase, a
 * size, four styles (normal, focused, pressed, disabled) and may take the focus. It paints at its
 * own x, y in its parent's coordinates: the parent translates the graphics to its own corner
 * first. Its preferred size comes from getBounds (by default createSize) unless one is set, and
 * is kept between the minimum and maximum sizes set.
 */
public class Component implements Callback2 {
    /** Position in the parent and size; getRect gives this very object. */
    private final Region bounds = new Region();
    private int preferredWidth = -1;
    private int preferredHeight = -1;
    private int minWidth;
    private int minHeight;
    private int maxWidth = -1;
    private Size calculatedSize;
    private CropBase parent;
    private String styleName;
    private Style style;
    private Style selectedStyle;
    private Style pressedStyle;
    private Style disabledStyle;
    private boolean focusable;
    private boolean focused;
    private boolean enabled = true;
    private boolean visible = true;
    private int scrollX;
    private int scrollY;
    private Region dirtyRegion;
    private Broadcaster focusListeners;
    private boolean borderVisible = true;
    private boolean ready;

    public Component() {
        setStyleName("Component");
    }

    // ---- styles ----

    /**
     * Sets the theme id of this component and reads its four styles from the theme.
     */
    public void setStyleName(String id) {
        this.styleName = id;
        ThemeManager theme = ThemeManager.getInstance();
        this.style = theme.getStyle(id, "");
        this.selectedStyle = theme.getStyle(id, "sel#");
        this.pressedStyle = theme.getStyle(id, "press#");
        this.disabledStyle = theme.getStyle(id, "dis#");
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public Style getStyle() {
        return this.style;
    }

    public final void setStyle(Style style) {
        this.style = style;
    }

    public final Style getSelectedStyle() {
        return this.selectedStyle;
    }

    public final Style getFocusStyle() {
        return this.selectedStyle;
    }

    /**
     * Sets the same margins on the normal, focused and pressed styles.
     */
    public final void setMargins(int top, int bottom, int left, int right) {
        getStyle().setMargin(top, bottom, left, right);
        getSelectedStyle().setMargin(top, bottom, left, right);
        getPressedStyle().setMargin(top, bottom, left, right);
    }

    /**
     * Sets the same padding on the normal, focused and pressed styles.
     */
    public final void setPadding(int top, int bottom, int left, int right) {
        getStyle().setPadding(top, bottom, left, right);
        getSelectedStyle().setPadding(top, bottom, left, right);
        getPressedStyle().setPadding(top, bottom, left, right);
    }

    /** The style of an item's title (its alignment and padding place the item's content). */
    public final Style getTitleStyle() {
        return getStyle();
    }

    public final Style getDetailStyle() {
        return getFocusedStyle();
    }

    public final Style getFocusedStyle() {
        return this.selectedStyle;
    }

    public final void setFocusedStyle(Style style) {
        this.selectedStyle = style;
    }

    public final Style getPressedStyle() {
        return this.pressedStyle;
    }

    public final void setPressedStyle(Style style) {
        this.pressedStyle = style;
    }

    public final Style getDisabledStyle() {
        return this.disabledStyle;
    }

    /**
     * The style of the current state: disabled, else focused, else normal.
     */
    public Style getCurrentStyle() {
        if (!this.enabled) {
            return this.disabledStyle;
        }
        return this.focused ? this.selectedStyle : this.style;
    }

    /**
     * The outer side widths of the normal style.
     */
    public final Insets getPadding() {
        return this.style.getPaddingInsets();
    }

    /**
     * The inner side widths of the normal style.
     */
    public final Insets getMargin() {
        return this.style.getMarginInsets();
    }

    public final Border getBorder() {
        return this.style.getBorder();
    }

    public final void setBorder(Border border) {
        this.style.setBorder(border);
        this.selectedStyle.setBorder(border);
        this.pressedStyle.setBorder(border);
    }

    /**
     * Whether the border of the styles is painted (true unless set otherwise).
     */
    public void setBorderVisible(boolean visible) {
        this.borderVisible = visible;
        repaint();
    }

    public final void setBordered(boolean visible) {
        setBorderVisible(visible);
    }

    /**
     * A transparent component paints no background of its own, so what lies under it shows; an
     * opaque one paints its background in full.
     */
    public final void setTransparent(boolean transparent) {
        int alpha = transparent ? 0 : 255;
        this.style.setBgTransparency(alpha);
        this.selectedStyle.setBgTransparency(alpha);
        this.pressedStyle.setBgTransparency(alpha);
        this.disabledStyle.setBgTransparency(alpha);
        repaint();
    }

    // ---- geometry ----

    public int getX() {
        return this.bounds.getX();
    }

    public int getY() {
        return this.bounds.getY();
    }

    public int getWidth() {
        return this.bounds.getSize().getWidth();
    }

    public int getHeight() {
        return this.bounds.getSize().getHeight();
    }

    public void setX(int x) {
        this.bounds.setX(x);
    }

    public void setY(int y) {
        this.bounds.setY(y);
    }

    public void setWidth(int width) {
        this.bounds.getSize().setWidth(width);
    }

    public void setHeight(int height) {
        this.bounds.getSize().setHeight(height);
    }

    /**
     * Sets the current width and height.
     */
    public void setSize(Size size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    /**
     * Position and size relative to the parent, live: setting it moves and sizes the component
     * (without the checks of the setters, such as a container's layout).
     */
    public final Region getRect() {
        return this.bounds;
    }

    /**
     * X on the screen (the sum of the parents' positions and scrolls).
     */
    public final int getLeft() {
        int result = getX();
        CropBase p = this.parent;
        while (p != null) {
            result += p.getX() - p.getScrollX();
            p = p.getParent();
        }
        return result;
    }

    /**
     * Y on the screen.
     */
    public final int getTop() {
        int result = getY();
        CropBase p = this.parent;
        while (p != null) {
            result += p.getY() - p.getScrollY();
            p = p.getParent();
        }
        return result;
    }

    /**
     * Right edge in the parent's coordinates.
     */
    public final int getRight() {
        return getX() + getWidth();
    }

    /**
     * Bottom edge in the parent's coordinates.
     */
    public final int getBottom() {
        return getY() + getHeight();
    }

    public final int getScrollX() {
        return this.scrollX;
    }

    public final int getScrollY() {
        return this.scrollY;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
        repaint();
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
        repaint();
    }

    /**
     * The preferred size: the one set, else the one getBounds gives (kept until invalidate),
     * grown to the minimum sizes and cut to the maximum width.
     */
    public Size getSize() {
        if (this.calculatedSize == null) {
            this.calculatedSize = getBounds();
        }
        int w = this.preferredWidth >= 0 ? this.preferredWidth : this.calculatedSize.getWidth();
        int h = this.preferredHeight >= 0 ? this.preferredHeight : this.calculatedSize.getHeight();
        w = Math.max(w, this.minWidth);
        h = Math.max(h, this.minHeight);
        if (this.maxWidth >= 0) {
            w = Math.min(w, this.maxWidth);
        }
        return new Size(w, h);
    }

    public int getPreferredWidth() {
        return getSize().getWidth();
    }

    public int getPreferredHeight() {
        return getSize().getHeight();
    }

    /**
     * Width of the preferred size plus the outer side widths.
     */
    public final int getOuterWidth() {
        Style s = getStyle();
        return getPreferredWidth() + s.getPadding(1) + s.getPadding(3);
    }

    public final int getOuterHeight() {
        Style s = getStyle();
        return getPreferredHeight() + s.getPadding(0) + s.getPadding(2);
    }

    /**
     * The measured preferred size that getSize keeps: createSize unless a component measures
     * itself here.
     */
    protected Size getBounds() {
        return createSize();
    }

    /**
     * The size of the content plus the inner side widths; a plain component has no content.
     */
    protected Size createSize() {
        Style s = getStyle();
        return new Size(s.getMargin(1) + s.getMargin(3), s.getMargin(0) + s.getMargin(2));
    }

    public void setPreferredSize(Size size) {
        this.preferredWidth = size.getWidth();
        this.preferredHeight = size.getHeight();
    }

    public void setPreferredWidth(int width) {
        this.preferredWidth = width;
    }

    public void setPreferredHeight(int height) {
        this.preferredHeight = height;
    }

    public void setMinWidth(int width) {
        this.minWidth = width;
    }

    public void setMinHeight(int height) {
        this.minHeight = height;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    public final void setMinSize(Size size) {
        this.minWidth = size.getWidth();
        this.minHeight = size.getHeight();
    }

    /**
     * Forgets the measured preferred size of this component only.
     */
    protected final void resetSize() {
        this.calculatedSize = null;
    }

    /**
     * Drops the remembered preferred size, so the next layout measures again.
     */
    public void invalidate() {
        this.calculatedSize = null;
        if (this.parent != null) {
            this.parent.invalidate();
        }
    }

    /**
     * True when x, y (screen coordinates) lies inside this component.
     */
    public boolean contains(int px, int py) {
        int left = getLeft();
        int top = getTop();
        return px >= left && px < left + getWidth() && py >= top && py < top + getHeight();
    }

    /**
     * The part of the component (in its parent's coordinates) that scrolling brings into view
     * when it gets the focus: the whole component.
     */
    public Region getClipRegion() {
        return new Region(getX(), getY(), getWidth(), getHeight());
    }

    // ---- tree ----

    public final CropBase getParent() {
        return this.parent;
    }

    public final CropBase getContainer() {
        return this.parent;
    }

    public void setParent(CropBase parent) {
        this.parent = parent;
    }

    /**
     * Called when the component is added to a container.
     */
    protected void onAttach() {
    }

    /**
     * The form this component is in, or null when it is not in one.
     */
    public EditorHost getScreen() {
        Component c = this;
        while (c != null) {
            if (c instanceof EditorHost) {
                return (EditorHost) c;
            }
            c = c.parent;
        }
        return null;
    }

    /**
     * True when the component is in the form that is on the screen.
     */
    public final boolean isShowing() {
        EditorHost screen = getScreen();
        return screen != null && screen.isCurrent();
    }

    // ---- state ----

    /**
     * Whether the form may give this component the focus: focusable and visible, enabled or not.
     */
    public boolean isFocusable() {
        return this.focusable && this.visible;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public final boolean hasFocus() {
        return this.focused;
    }

    /**
     * Called by the form when the focus comes or goes; tells the focus listeners.
     */
    void setFocus(boolean focused) {
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        if (focused) {
            onFocusGained();
        } else {
            onFocusLost();
        }
        if (this.focusListeners != null) {
            this.focusListeners.notifyAd(this);
        }
        repaint();
    }

    protected void onFocusGained() {
    }

    protected void onFocusLost() {
    }

    /**
     * Gives this component the focus of its form.
     */
    public void requestFocus() {
        EditorHost screen = getScreen();
        if (screen != null) {
            screen.setFocused(this);
        }
    }

    /**
     * The listener's handleStart runs when the focus comes, handleStop when it goes.
     */
    public final void setTaskListener(TaskListener listener) {
        if (this.focusListeners == null) {
            this.focusListeners = new Broadcaster();
        }
        this.focusListeners.addListener(listener);
    }

    public final void addItemListener(TaskListener listener) {
        setTaskListener(listener);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * A disabled component shows its disabled style and a disabled button does not click; it
     * still takes the focus and its keys (a conversation list is set up disabled and is used).
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public final void setHidden(boolean hidden) {
        setVisible(!hidden);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // ---- input ----

    /**
     * True when this component, having the focus, wants the key instead of the form (which
     * otherwise moves the focus on arrow keys and fires the middle soft key on fire).
     */
    public boolean handlesKey(int keyCode) {
        return false;
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    /**
     * Pointer handling, in screen coordinates.
     */
    public void pointerPressed(int px, int py) {
    }

    public void pointerReleased(int px, int py) {
    }

    public void pointerDragged(int px, int py) {
    }

    /**
     * The component that should get the pointer at px, py: this one, when it contains the point.
     */
    public Component getComponentAt(int px, int py) {
        return isVisible() && contains(px, py) ? this : null;
    }

    // ---- painting ----

    /**
     * Paints the content at getX(), getY(); a plain component has none.
     */
    public void paint(Graphics2 g) {
    }

    /**
     * Paints the background of the current style under the component's area.
     */
    public void paintBackground(Graphics2 g) {
        getCurrentStyle().paintBackground(g, getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Paints background, content and border, clipped to the component; the graphics is in the
     * parent's coordinates.
     */
    public void paintInternal(Graphics2 g) {
        if (!this.visible || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            paintBackground(g);
            paint(g);
            paintOverlay();
            if (this.borderVisible) {
                getCurrentStyle().paintBorder(g, getX(), getY(), getWidth(), getHeight());
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Paints this component alone on a screen graphics (no translation): the parents'
     * backgrounds under it first, then the component at its screen position.
     */
    public final void paintComponent(Graphics2 g) {
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        CropBase p = this.parent;
        int left = getLeft();
        int top = getTop();
        g.clipRect(left, top, getWidth(), getHeight());
        paintParentBackgrounds(g, p);
        g.translate(left - getX(), top - getY());
        paintInternal(g);
        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
    }

    private static void paintParentBackgrounds(Graphics2 g, CropBase p) {
        if (p == null) {
            return;
        }
        paintParentBackgrounds(g, p.getParent());
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        g.translate(p.getLeft() - p.getX(), p.getTop() - p.getY());
        p.paintBackground(g);
        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
    }

    /**
     * Runs after each paint of the component (before its border); nothing by default.
     */
    protected void paintOverlay() {
    }

    /**
     * Asks for the area x, y, w, h of c, in c's own coordinates (its corner is 0, 0), to be
     * painted again.
     */
    public final void repaintArea(int x, int y, int w, int h, Component c) {
        c.setDirtyRegion(new Region(c.getLeft() + x, c.getTop() + y, w, h));
        c.repaint();
    }

    /**
     * Asks for this component to be painted again on the UI thread, when its form is on the
     * screen.
     */
    public void repaint() {
        EditorHost screen = getScreen();
        if (screen != null && screen.isCurrent()) {
            AppContext context = AppContext.getInstance();
            if (context != null) {
                context.repaint(this);
            }
        }
    }

    /**
     * Measures again and repaints.
     */
    public void refresh() {
        invalidate();
        repaint();
    }

    /**
     * The area to repaint; null means the whole component.
     */
    public final Region getDirtyRegion() {
        return this.dirtyRegion;
    }

    public final void setDirtyRegion(Region region) {
        this.dirtyRegion = region;
    }

    // ---- Callback2: animation ----

    /**
     * Whether the component is marked ready (its content is in place); false until setReady.
     */
    public boolean isReady() {
        return this.ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public void onResult(Graphics2 g) {
        paint(g);
    }
}
