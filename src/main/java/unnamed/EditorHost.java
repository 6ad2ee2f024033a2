package unnamed;

import java.util.Vector;

/**
 * Form of the toolkit: a full-screen container with a title at the top, a scrollable content
 * pane (which add, remove and setLayout go to) and the soft-key bar (MenuBar) at the bottom. It
 * owns the focus: arrow keys move it between the focusable components in the order they were
 * added (unless the focused one handles the key), and the pane scrolls to keep it in view. Fire
 * goes to the focused component when it takes fire, else to the middle soft key's command. A
 * command goes to itself (MenuEntry.actionPerformed) and then, unless consumed, to the form's
 * command listeners.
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

    // ---- showing ----

    /**
     * Puts this form on the screen.
     */
    public void show() {
        AppContext.getInstance().show(this);
    }

    /**
     * True while this form is the one on the screen.
     */
    public final boolean isCurrent() {
        return AppContext.getCurrentEditor() == this;
    }

    /**
     * Called by AppContext when the form comes on the screen, after it was sized.
     */
    protected void onShow() {
        if (this.focused == null || !this.content.contains(this.focused)) {
            Vector all = focusableComponents();
            if (!all.isEmpty()) {
                setFocused((Component) all.elementAt(0));
            }
        }
    }

    /**
     * Called by AppContext when another form replaces this one.
     */
    protected void onHide() {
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
        } else {
            event = new UiEvent(command, keyCode);
        }
        if (!event.isConsumed()) {
            this.commandListeners.notifyEvent(event);
        }
    }

    // ---- focus ----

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
        if (next >= 0 && next < all.size()) {
            setFocused((Component) all.elementAt(next));
        } else if (this.focused != null) {
            // At the ends, the pane still scrolls so that its first or last part shows.
            this.content.scrollToVisible(this.focused);
        }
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
        if (keyCode == AppContext.SOFT_LEFT) {
            this.menuBar.leftKey();
            return;
        }
        if (keyCode == AppContext.SOFT_RIGHT) {
            fireCommand(this.menuBar.getRightCommand(), keyCode);
            return;
        }
        if (this.focused != null && this.focused.handlesKey(keyCode)) {
            this.focused.keyReleased(keyCode);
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
