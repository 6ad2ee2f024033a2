package unnamed;

import java.util.Vector;

/**
 * The list of FriendSelectScreen (and, as GreetingsListView, of GreetingsScreen). In its
 * multi-select mode (the friend lists of modes 165 and 1653, the greeting's contacts) fire or a
 * tap on a row checks or unchecks it instead of reaching the screen, and a check mark (icon 49
 * checked, 48 not) is drawn at the right end of each row; the checked rows are what the screen
 * sends (getCheckedItems).
 */
class FriendSelectListView extends TimedTextField {
    private final FriendSelectScreen screen;
    private final Vector checked = new Vector();
    private boolean multiSelect;

    FriendSelectListView(FriendSelectScreen screen) {
        this.screen = screen;
        // Added before the screen's listener, so a consumed event never reaches the screen.
        setActionListener(new ActionListener2() {
            public void actionPerformed(UiEvent event) {
                if (FriendSelectListView.this.multiSelect) {
                    Object entry = getSelectedItem();
                    if (entry != null && !FriendSelectListView.this.checked.removeElement(entry)) {
                        FriendSelectListView.this.checked.addElement(entry);
                    }
                    repaint();
                    event.consume();
                }
            }
        });
    }

    /**
     * Turns the check marks on or off; either way nothing stays checked.
     */
    final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        this.checked.removeAllElements();
    }

    final boolean isMultiSelect() {
        return this.multiSelect;
    }

    /**
     * The checked rows in the order they were checked (a copy).
     */
    final Vector getCheckedItems() {
        Vector result = new Vector();
        for (int i = 0; i < this.checked.size(); i++) {
            result.addElement(this.checked.elementAt(i));
        }
        return result;
    }

    public final void paint(Graphics2 g) {
        super.paint(g);
        int count = getModel().size();
        Clickable renderer = getRenderer();
        if (!this.multiSelect || count == 0 || renderer == null) {
            return;
        }
        Image2 on = Resources.getImage("49");
        Image2 off = Resources.getImage("48");
        int right = getX() + getWidth() - (hasScrollbar() ? getScrollbarWidth() : 0) - 5;
        int y = getY() + getStyle().getMargin(0) - getScrollOffset();
        for (int i = 0; i < count && y < g.getClipY() + g.getClipHeight(); i++) {
            Component cell = renderer.getItemView(this, getModel().get(i), i, false, false);
            int h = cell.getPreferredHeight() + cell.getStyle().getPadding(0) + cell.getStyle().getPadding(2);
            Image2 mark = this.checked.contains(getModel().get(i)) ? on : off;
            if (mark != null) {
                g.drawImage(mark, right - mark.getWidth(), y + (h - mark.getHeight()) / 2);
            }
            y += h;
        }
    }
}
