package unnamed;

import java.util.Vector;

/**
 * Soft-key bar at the bottom of a form. Of the command list it is given, the last entry is the
 * middle (fire) key, the one before it the right soft key, and all earlier ones form the options
 * menu of the left soft key: one entry sits on the key itself, more open a popup list (left key
 * drawn as a menu sign). Labels come from the commands (MenuEntry.getLabel, else toString). A
 * free right key of a closeable form shows the back sign.
 */
public final class MenuBar extends Component {
    private final EditorHost form;
    private Vector commands = new Vector();
    private ListView menuList;

    MenuBar(EditorHost form) {
        this.form = form;
        setStyleName("SoftButton");
    }

    public final Vector getCommands() {
        return this.commands;
    }

    /**
     * Replaces the commands (null clears them), and shows or hides the bar as KeyUtil says.
     */
    public final void setCommands(Vector commands) {
        this.commands = commands == null ? new Vector() : commands;
        hideMenu();
        this.form.setSoftKeysVisible(KeyUtil.takeSoftKeysVisible() && ThemeManager.getInstance().getDisplay().isVisible());
        repaint();
    }

    public final void setItems(Vector commands) {
        setCommands(commands);
    }

    public final void clear() {
        setCommands(null);
    }

    public final int getCommandCount() {
        return this.commands.size();
    }

    public final Object getCommandAt(int index) {
        return this.commands.elementAt(index);
    }

    /**
     * Gives the command a new label (shown on its key) and repaints.
     */
    public final void setLabel(String label, MenuEntry command) {
        command.setLabel(label);
        repaint();
    }

    public final void setCommand(String label, MenuEntry command) {
        setLabel(label, command);
    }

    /**
     * The command on the middle key, or null.
     */
    public final Object getPrimaryCommand() {
        return this.commands.isEmpty() ? null : this.commands.lastElement();
    }

    /**
     * Puts command on the middle key in place of the current one.
     */
    public final void setPrimaryCommand(Object command) {
        if (this.commands.isEmpty()) {
            this.commands.addElement(command);
        } else {
            this.commands.setElementAt(command, this.commands.size() - 1);
        }
        repaint();
    }

    final Object getRightCommand() {
        int n = this.commands.size();
        return n >= 2 ? this.commands.elementAt(n - 2) : null;
    }

    final int getMenuCount() {
        return Math.max(0, this.commands.size() - 2);
    }

    /**
     * The options menu: the commands before the last two.
     */
    final Vector getMenuCommands() {
        Vector menu = new Vector();
        for (int i = 0; i < getMenuCount(); i++) {
            menu.addElement(this.commands.elementAt(i));
        }
        return menu;
    }

    public final boolean isMenuShown() {
        return this.menuList != null;
    }

    /**
     * Left soft key: the single menu command, or the popup of several.
     */
    final void leftKey() {
        if (isMenuShown()) {
            hideMenu();
            return;
        }
        int count = getMenuCount();
        if (count == 1) {
            this.form.fireCommand(this.commands.elementAt(0), -6);
        } else if (count > 1) {
            this.menuList = new ListView(getMenuCommands());
            this.menuList.setStyleName("Menu");
            this.menuList.setFocusable(true);
            this.menuList.setParent(this.form);
            this.form.layoutMenu(this.menuList);
            this.menuList.setFocus(true);
            this.form.repaint();
        }
    }

    public final void hideMenu() {
        if (this.menuList != null) {
            this.menuList = null;
            this.form.repaint();
        }
    }

    public final void hide() {
        hideMenu();
    }

    /**
     * Keys while the popup is open: up and down move, fire or the left key choose, the right
     * key closes it.
     */
    final void menuKey(int keyCode, boolean pressed) {
        int action = AppContext.getGameAction(keyCode);
        if (keyCode == AppContext.SOFT_RIGHT) {
            if (!pressed) {
                hideMenu();
            }
        } else if (action == AppContext.FIRE || keyCode == AppContext.SOFT_LEFT) {
            if (!pressed) {
                Object chosen = this.menuList.getSelectedItem();
                hideMenu();
                this.form.fireCommand(chosen, keyCode);
            }
        } else if (pressed) {
            this.menuList.keyPressed(keyCode);
            this.form.repaint();
        }
    }

    final ListView getMenuList() {
        return this.menuList;
    }

    protected Size createSize() {
        Style s = getStyle();
        return new Size(AppContext.screenWidth(), s.getFont().getHeight() + s.getMargin(0) + s.getMargin(2) + 4);
    }

    static String labelOf(Object command) {
        if (command == null) {
            return "";
        }
        if (command instanceof MenuEntry) {
            String label = ((MenuEntry) command).getLabel();
            return label == null ? "" : label;
        }
        return command.toString();
    }

    /**
     * Menu sign on the left (or the single menu command's label), the middle command centred and
     * the right command at the right edge.
     */
    public void paint(Graphics2 g) {
        Style s = getCurrentStyle();
        s.setBackgroundType(Style.BG_GRADIENT);
        s.setGradientStart(KeyUtil.frameStartColor);
        s.setGradientEnd(KeyUtil.frameEndColor);
        s.paintBackground(g, getX(), getY(), getWidth(), getHeight());
        TextHandle font = s.getFont();
        g.setFont(font);
        g.setColor(KeyUtil.textColor);
        int textY = getY() + (getHeight() - font.getHeight()) / 2;
        int count = getMenuCount();
        int left = getX() + s.getMargin(1) + 2;
        if (count == 1) {
            g.drawString(labelOf(this.commands.elementAt(0)), left, textY);
        } else if (count > 1) {
            int h = font.getHeight() / 2;
            int y0 = getY() + (getHeight() - h) / 2;
            for (int i = 0; i < 3; i++) {
                g.fillRect(left, y0 + i * h / 2, h + 2, 2);
            }
        }
        String middle = labelOf(getPrimaryCommand());
        g.drawString(middle, getX() + (getWidth() - font.width(middle)) / 2, textY);
        String right = labelOf(getRightCommand());
        g.drawString(right, getX() + getWidth() - s.getMargin(3) - 2 - font.width(right), textY);
        if (getRightCommand() == null && this.form.showsBack()) {
            // The back sign: a triangle pointing left on the free right key.
            int h = font.getHeight() / 2;
            int tipX = getX() + getWidth() - s.getMargin(3) - 2 - h;
            int midY = getY() + getHeight() / 2;
            g.fillTriangle(tipX, midY, tipX + h, midY - h / 2 - 1, tipX + h, midY + h / 2 + 1);
        }
    }

    /**
     * Which key a tap at px (screen x) stands for.
     */
    final int keyAt(int px) {
        int third = getWidth() / 3;
        if (px < third) {
            return AppContext.SOFT_LEFT;
        }
        if (px >= getWidth() - third) {
            return AppContext.SOFT_RIGHT;
        }
        return AppContext.FIRE_KEY;
    }
}
