package unnamed;

/**
 * Button of the toolkit: a focusable label that fires its action listeners when clicked (fire
 * key released, or pointer released inside it). A button made from a MenuEntry shows the entry's
 * label and icon, and its event carries the entry, which is told first.
 */
public class ActionButton extends Item {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_PRESSED = 1;

    private final Broadcaster actionListeners = new Broadcaster();
    private MenuEntry command;
    private int state;

    public ActionButton() {
        this("");
    }

    public ActionButton(String text) {
        this(text, null);
    }

    public ActionButton(Image2 icon) {
        this("", icon);
    }

    public ActionButton(String text, Image2 icon) {
        super(text, icon);
        setStyleName("Button");
        setFocusable(true);
    }

    public ActionButton(MenuEntry command) {
        this(command.getLabel(), command.getIcon());
        this.command = command;
    }

    public final MenuEntry getCommand() {
        return this.command;
    }

    public final void setActionListener(ActionListener2 listener) {
        this.actionListeners.addListener(listener);
    }

    public final void setListener(ActionListener2 listener) {
        setActionListener(listener);
    }

    public final void addActionListener(ActionListener2 listener) {
        setActionListener(listener);
    }

    /**
     * Makes the button visible again.
     */
    public final void show() {
        setVisible(true);
        repaint();
    }

    public final void removeActionListener(ActionListener2 listener) {
        this.actionListeners.removeListener(listener);
    }

    /**
     * 1 while pressed, else 0.
     */
    public final int getMode() {
        return this.state;
    }

    public Style getCurrentStyle() {
        if (isEnabled() && this.state == STATE_PRESSED) {
            return getPressedStyle();
        }
        return super.getCurrentStyle();
    }

    public boolean handlesKey(int keyCode) {
        return AppContext.getGameAction(keyCode) == AppContext.FIRE;
    }

    public void keyPressed(int keyCode) {
        if (AppContext.getGameAction(keyCode) == AppContext.FIRE && isEnabled()) {
            this.state = STATE_PRESSED;
            repaint();
        }
    }

    public void keyReleased(int keyCode) {
        if (AppContext.getGameAction(keyCode) == AppContext.FIRE && this.state == STATE_PRESSED) {
            click(keyCode, 0);
        }
    }

    public void pointerPressed(int px, int py) {
        if (isEnabled()) {
            this.state = STATE_PRESSED;
            repaint();
        }
    }

    public void pointerReleased(int px, int py) {
        if (this.state == STATE_PRESSED) {
            if (contains(px, py)) {
                click(0, 0);
            } else {
                this.state = STATE_DEFAULT;
                repaint();
            }
        }
    }

    /**
     * The click: back to the normal state, then the action event to the command (when the button
     * has one), the listeners and, for a button made from a command, the command listeners of its
     * form (as the command's soft key would), until one consumes it.
     */
    public void onRelease() {
        click(0, 0);
    }

    public void click(int keyCode, int status) {
        this.state = STATE_DEFAULT;
        repaint();
        if (!isEnabled()) {
            return;
        }
        UiEvent event = this.command != null ? new UiEvent(this.command, this, keyCode, status) : new UiEvent(this, keyCode);
        if (this.command != null) {
            this.command.actionPerformed(event);
        }
        if (!event.isConsumed()) {
            this.actionListeners.notifyEvent(event);
        }
        EditorHost form;
        if (this.command != null && !event.isConsumed() && (form = getScreen()) != null) {
            form.notifyCommand(event);
        }
    }

    /**
     * Repaints for a new state (checked, pressed and the like).
     */
    protected void stateChanged() {
        repaint();
    }

    /**
     * Shows the button pressed (true) or in its normal state (false).
     */
    public final void setHighlighted(boolean highlighted) {
        this.state = highlighted ? STATE_PRESSED : STATE_DEFAULT;
        repaint();
    }

    /**
     * Hook of buttons that take part in their container's showing (the container calls it).
     */
    protected void onShow() {
    }

    /**
     * Returns to the normal state.
     */
    void reset() {
        this.state = STATE_DEFAULT;
        repaint();
    }
}
