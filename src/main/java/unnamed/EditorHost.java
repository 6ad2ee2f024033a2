package unnamed;

import java.util.Vector;

/**
 * Form of the toolkit: a full-screen container with a title at the top, a scrollable content
 * pane (which add, remove and setLayout go to) and the soft-key bar (MenuBar) at the bottom. It
 * owns the focus: arrow keys move it between the focusable components in the order they were
 * added (unless the focused one handles the key), and the pane scrolls to keep it in view. Fire
 * goes to the focused component when it takes fire, else to the middle soft key's command. A
 * command goes to itself (MenuEntry.actionPerformed) and then, unless consumed, to the form's
 * command listeners. A closeable form is closed by the back key: the clear key when the focused
 * component does not take it, or the right soft key when no command sits on it (shown then as
 * a back sign unless setBackVisible(false)).
 */
public class EditorHost extends CropBase {
    private final Item title;
    private final CropBase content;
    private final MenuBar menuBar;
    private final Broadcaster commandListeners = new Broadcaster();
    private Component focused;
    private Component pointerTarget;
    private boolean pointerOnBar;
    private boolean firePressed;
    private boolean titleVisible = true;
    private boolean closeable;
    private boolean backVisible = true;
    private int tabIndex = -1;
    private boolean fullScreen = true;
    private EditorHost previous;

    public EditorHost() {
        this(null);
    }

    public EditorHost(String titleText) {
        super(new BorderLayout());
        setStyleName("Form");
        this.title = new Item(titleText == null ? "" : titleText);
        this.title.setStyleName("Title");
        this.content = new CropBase(new BoxLayout(BoxLayout.Y_AXIS));
        this.content.setStyleName("ContentPane");
        this.content.setScrollable(true);
        this.menuBar = new MenuBar(this);
        super.add("North", this.title);
        super.add("Center", this.content);
        super.add("South", this.menuBar);
        this.titleVisible = titleText != null;
        if (!this.titleVisible) {
            super.remove(this.title);
        }
    }

    // ---- structure ----

    public final CropBase getContentPane() {
        return this.content;
    }

    public final Item getTitleItem() {
        return this.title;
    }

    public final String getTitle() {
        return this.title.getText();
    }

    public void setTitle(String text) {
        this.title.setText(text == null ? "" : text);
        setTitleVisible(text != null);
    }

    public final void setTitleVisible(boolean visible) {
        if (visible != this.titleVisible) {
            this.titleVisible = visible;
            if (visible) {
                super.add("North", this.title);
            } else {
                super.remove(this.title);
            }
            invalidate();
            repaint();
        }
    }

    public final MenuBar getMenu() {
        return this.menuBar;
    }

    public final MenuBar getCommandBar() {
        return this.menuBar;
    }

    public final MenuBar getMenuBar() {
        return this.menuBar;
    }

    /**
     * Shows or hides the soft-key bar (the commands still work from the keys).
     */
    public final void setSoftKeysVisible(boolean visible) {
        boolean shown = this.menuBar.getParent() == this;
        if (visible && !shown) {
            super.add("South", this.menuBar);
        } else if (!visible && shown) {
            super.remove(this.menuBar);
        }
    }

    public void add(Object constraint, Component child) {
        this.content.add(constraint, child);
    }

    public void remove(Component child) {
        this.content.remove(child);
    }

    public void removeAll() {
        this.content.removeAll();
    }

    public void setLayout(Layout layout) {
        this.content.setLayout(layout);
    }

    public void setScrollable(boolean scrollable) {
        this.content.setScrollable(scrollable);
    }

    public final void setMenuVisible(boolean visible) {
        setSoftKeysVisible(visible);
    }

    /**
     * Forms here show without transition effects or touch feedback, and the focus stops at the
     * first and last component: these settings of forms written for another toolkit change
     * nothing.
     */
    public final void setTransition(Object transition) {
    }

    public final void setTransitionEnabled(boolean enabled) {
    }

    public final void setTactileTouch(boolean enabled) {
    }

    public final void setFocusCycle(boolean cycle) {
    }

    /**
     * Whether the back key closes the form (false unless set).
     */
    public final void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public final boolean isCloseable() {
        return this.closeable;
    }

    /**
     * Whether the back sign shows on the free right soft key of a closeable form.
     */
    public final void setBackVisible(boolean visible) {
        this.backVisible = visible;
        this.menuBar.repaint();
    }

    final boolean showsBack() {
        return this.closeable && this.backVisible;
    }

    /**
     * Position, in the order of the focusable components, of the one that takes the focus when
     * the form is shown with nothing focused yet (-1: the first).
     */
    public final void setTabIndex(int index) {
        this.tabIndex = index;
    }

    /**
     * Position of the focused component in the order of the focusable components, 0 for none.
     */
    public final int getTabIndex() {
        int index = this.focused == null ? -1 : focusableComponents().indexOf(this.focused);
        return Math.max(0, index);
    }

    /**
     * Whether the form takes the whole display while shown (true unless set); otherwise the
     * phone keeps its status area.
     */
    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * Lays the form out at the screen's size now (showing it does so again).
     */
    protected void initLayout() {
        AppContext context = AppContext.getInstance();
        if (context != null) {
            fitScreen(context.getScreenWidth(), context.getScreenHeight());
        }
    }

    // ---- showing ----

    /**
     * Puts this form on the screen.
     */
    public void show() {
        EditorHost current = AppContext.getCurrentEditor();
        if (current instanceof Task && ((Task) current).isReady()) {
            current = ((Task) current).getUnder();
        }
        if (current != null && current != this) {
            this.previous = current;
        }
        AppContext.getInstance().show(this);
    }

    /**
     * Takes the form away: the form that was on the screen before it comes back.
     */
    public void close() {
        if (isCurrent() && this.previous != null) {
            EditorHost back = this.previous.previous;
            this.previous.show();
            this.previous.previous = back;
        }
    }

    /**
     * True while this form is the one on the screen.
     */
    public final boolean isCurrent() {
        return AppContext.getCurrentEditor() == this;
    }

    /**
     * Called by AppContext when the form comes on the screen, after it was sized: the focus goes to
     * the form's first focusable component (or its tab index), then the hooks run.
     */
    final void enterScreen() {
        if (this.focused == null || !this.content.contains(this.focused)) {
            Vector all = focusableComponents();
            if (!all.isEmpty()) {
                int index = this.tabIndex >= 0 && this.tabIndex < all.size() ? this.tabIndex : 0;
                setFocused((Component) all.elementAt(index));
            }
        }
        onStart();
        onEnter();
        onShow();
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                if (isCurrent()) {
                    onShown();
                }
            }
        });
    }

    /**
     * Hook of the screens: the form came on the screen (after onStart and onEnter).
     */
    protected void onShow() {
    }

    /**
     * Hook of the screens: the form came on the screen (run from onShow, before it is painted).
     */
    protected void onStart() {
    }

    /**
     * Hook of the screens for their first-show work: run on the UI thread after onShow, once the
     * form is on the screen.
     */
    protected void onShown() {
    }

    /**
     * Called by AppContext when another form replaces this one.
     */
    protected void onHide() {
    }

    /**
     * Hook of forms that fetch their content when they come on the screen: onShow calls it each
     * time, after onStart. The form itself has nothing to fetch.
     */
    protected void onEnter() {
    }

    public EditorHost getScreen() {
        return this;
    }

    /**
     * Sizes the form to the screen and lays it out.
     */
    void fitScreen(int width, int height) {
        setX(0);
        setY(0);
        setWidth(width);
        setHeight(height);
        layoutChildren();
    }

    public void repaint() {
        if (isCurrent()) {
            AppContext context = AppContext.getInstance();
            if (context != null) {
                context.repaint(this);
            }
        }
    }

    public void paint(Graphics2 g) {
        super.paint(g);
        ListView menu = this.menuBar.getMenuList();
        if (menu != null) {
            menu.paintInternal(g);
        }
    }

    /**
     * Places the options popup above the soft-key bar at the left.
     */
    final void layoutMenu(ListView menu) {
        int width = getWidth() * 2 / 3;
        int height = Math.min(menu.getPreferredHeight(), getHeight() - this.menuBar.getPreferredHeight());
        menu.setX(0);
        menu.setWidth(width);
        menu.setHeight(height);
        menu.setY(getHeight() - this.menuBar.getPreferredHeight() - height);
    }

    // ---- commands ----

    public final void setActionListener(ActionListener2 listener) {
        this.commandListeners.addListener(listener);
    }

    public final void setCommandListener(ActionListener2 listener) {
        setActionListener(listener);
    }

    /**
     * Fires a soft-key command: the entry itself first, then the command listeners unless the
     * entry consumed the event.
     */
    void fireCommand(Object command, int keyCode) {
        if (command == null) {
            return;
        }
        UiEvent event;
        if (command instanceof MenuEntry) {
            MenuEntry entry = (MenuEntry) command;
            event = new UiEvent(entry, this, keyCode, 0);
            entry.actionPerformed(event);
            handleCommand(entry);
        } else {
            event = new UiEvent(command, keyCode);
        }
        if (!event.isConsumed()) {
            this.commandListeners.notifyEvent(event);
        }
    }

    /**
     * Tells the command listeners of a command that came another way (a button made from it).
     */
    final void notifyCommand(UiEvent event) {
        this.commandListeners.notifyEvent(event);
    }

    // ---- focus ----

    public void setScrollOffset(int y) {
        this.content.setScrollY(y);
    }

    public final CropBase getViewport() {
        return this.content;
    }

    /** Hook of forms that act on their own soft-key commands, told before the listeners. */
    protected void handleCommand(MenuEntry entry) {
    }

    /** Key hook of screens that act on a raw key code; the base does nothing. */
    public void handleCommand(int keyCode) {
    }

    public Component getFocusedComponent() {
        return getFocused();
    }

    public final Component getFocused() {
        return this.focused;
    }

    /**
     * Moves the focus to c (null clears it) and scrolls it into view.
     */
    public void setFocused(Component c) {
        if (c == this.focused) {
            return;
        }
        Component old = this.focused;
        this.focused = c;
        if (old != null) {
            old.setFocus(false);
        }
        if (c != null) {
            c.setFocus(true);
            this.content.scrollToVisible(c);
        }
        repaint();
    }

    /**
     * A removed component gives up the focus.
     */
    void onRemoved(Component c) {
        if (this.focused != null && (this.focused == c || (c instanceof CropBase && ((CropBase) c).contains(this.focused)))) {
            this.focused.setFocus(false);
            this.focused = null;
        }
    }

    /**
     * Focusable components of the content pane, depth first in the order added.
     */
    final Vector focusableComponents() {
        Vector result = new Vector();
        collectFocusable(this.content, result);
        return result;
    }

    private static void collectFocusable(CropBase container, Vector result) {
        for (int i = 0; i < container.size(); i++) {
            Component c = container.get(i);
            if (!c.isVisible()) {
                continue;
            }
            if (c.isFocusable()) {
                result.addElement(c);
            }
            if (c instanceof CropBase) {
                collectFocusable((CropBase) c, result);
            }
        }
    }

    /**
     * Moves the focus to the next (+1) or previous (-1) focusable component; at either end it
     * stays.
     */
    final void moveFocus(int direction) {
        Vector all = focusableComponents();
        if (all.isEmpty()) {
            return;
        }
        int index = this.focused == null ? -1 : all.indexOf(this.focused);
        int next = index < 0 ? 0 : index + direction;
        CropBase loop = loopingContainer();
        if (loop != null && (next < 0 || next >= all.size() || !loop.contains((Component) all.elementAt(next)))) {
            // Past either end of a looping container the focus comes back at its other end.
            Vector inside = new Vector();
            collectFocusable(loop, inside);
            setFocused((Component) inside.elementAt(direction > 0 ? 0 : inside.size() - 1));
        } else if (next >= 0 && next < all.size()) {
            setFocused((Component) all.elementAt(next));
        } else if (this.focused != null) {
            // At the ends, the pane still scrolls so that its first or last part shows.
            this.content.scrollToVisible(this.focused);
        }
    }

    /**
     * The nearest container around the focused component that loops, or null.
     */
    private CropBase loopingContainer() {
        CropBase c = this.focused == null ? null : this.focused.getParent();
        while (c != null && c != this) {
            if (c.isLoop()) {
                return c;
            }
            c = c.getParent();
        }
        return null;
    }

    /**
     * False when a container around the focused component keeps left and right to the component.
     */
    private boolean horizontalFocus() {
        CropBase c = this.focused == null ? null : this.focused.getParent();
        while (c != null && c != this) {
            if (!c.isHorizontal()) {
                return false;
            }
            c = c.getParent();
        }
        return true;
    }

    // ---- keys ----

    public void keyPressed(int keyCode) {
        if (this.menuBar.isMenuShown()) {
            this.menuBar.menuKey(keyCode, true);
            return;
        }
        if (keyCode == AppContext.SOFT_LEFT || keyCode == AppContext.SOFT_RIGHT) {
            return;
        }
        int action = AppContext.getGameAction(keyCode);
        if (this.focused != null && this.focused.handlesKey(keyCode)) {
            this.focused.keyPressed(keyCode);
            this.firePressed = false;
            return;
        }
        if ((action == AppContext.LEFT || action == AppContext.RIGHT) && !horizontalFocus()) {
            this.focused.keyPressed(keyCode);
            return;
        }
        switch (action) {
        case AppContext.UP:
        case AppContext.LEFT:
            moveFocus(-1);
            break;
        case AppContext.DOWN:
        case AppContext.RIGHT:
            moveFocus(1);
            break;
        case AppContext.FIRE:
            this.firePressed = true;
            break;
        default:
            if (this.focused != null) {
                this.focused.keyPressed(keyCode);
            }
        }
    }

    public void keyReleased(int keyCode) {
        if (this.menuBar.isMenuShown()) {
            this.menuBar.menuKey(keyCode, false);
            return;
        }
        if (this.focused != null && this.focused.handlesKey(keyCode)) {
            this.focused.keyReleased(keyCode);
            return;
        }
        if (keyCode == AppContext.SOFT_LEFT) {
            this.menuBar.leftKey();
            return;
        }
        if (keyCode == AppContext.SOFT_RIGHT) {
            if (this.menuBar.getRightCommand() == null && this.closeable) {
                close();
                return;
            }
            fireCommand(this.menuBar.getRightCommand(), keyCode);
            return;
        }
        if (KeyUtil.isClearKey(keyCode) && this.closeable) {
            close();
            return;
        }
        if (AppContext.getGameAction(keyCode) == AppContext.FIRE) {
            if (this.firePressed) {
                this.firePressed = false;
                fireCommand(this.menuBar.getPrimaryCommand(), keyCode);
            }
        } else if (this.focused != null) {
            this.focused.keyReleased(keyCode);
        }
    }

    // ---- pointer ----

    public void pointerPressed(int px, int py) {
        ListView menu = this.menuBar.getMenuList();
        if (menu != null) {
            if (menu.contains(px, py)) {
                menu.pointerPressed(px, py);
                repaint();
            } else if (!this.menuBar.contains(px, py)) {
                this.menuBar.hideMenu();
            }
        }
        this.pointerOnBar = this.menuBar.getParent() == this && this.menuBar.contains(px, py);
        if (this.pointerOnBar || menu != null) {
            this.pointerTarget = null;
            return;
        }
        Component target = this.content.getComponentAt(px, py);
        while (target != null && !target.isFocusable() && target != this.content) {
            target = target.getParent();
        }
        this.pointerTarget = target == this.content ? null : target;
        if (this.pointerTarget != null) {
            setFocused(this.pointerTarget);
            this.pointerTarget.pointerPressed(px, py);
        }
    }

    public void pointerDragged(int px, int py) {
        if (this.pointerTarget != null) {
            this.pointerTarget.pointerDragged(px, py);
        }
    }

    public void pointerReleased(int px, int py) {
        ListView menu = this.menuBar.getMenuList();
        if (menu != null && menu.contains(px, py)) {
            Object chosen = menu.getSelectedItem();
            this.menuBar.hideMenu();
            fireCommand(chosen, 0);
            return;
        }
        if (this.pointerOnBar) {
            this.pointerOnBar = false;
            if (this.menuBar.contains(px, py)) {
                int key = this.menuBar.keyAt(px - this.menuBar.getLeft());
                if (key == AppContext.FIRE_KEY) {
                    fireCommand(this.menuBar.getPrimaryCommand(), key);
                } else {
                    keyReleased(key);
                }
            }
            return;
        }
        if (this.pointerTarget != null) {
            Component target = this.pointerTarget;
            this.pointerTarget = null;
            target.pointerReleased(px, py);
        }
    }
}
