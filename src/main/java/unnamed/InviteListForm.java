package unnamed;

import java.util.Vector;

/**
 * List of InviteContactsScreen. In the invite modes (any mode but 174, the friend requests) it is
 * a multi-select list: fire or a tap on a contact checks or unchecks it instead of reaching the
 * screen, and a check mark (icon 49 checked, 48 not) is drawn at the right end of each row. The
 * checked contacts are kept apart from the rows, so they stay checked while the search bar
 * filters the rows; the invite goes to them (getCheckedItems).
 */
final class InviteListForm extends TimedTextField {
    private final InviteContactsScreen screen;
    private final Vector checked = new Vector();

    InviteListForm(InviteContactsScreen screen) {
        this.screen = screen;
        // Added before the screen's listener, so a consumed event never reaches the screen.
        setActionListener(new CheckToggle());
    }

    private boolean isMultiSelect() {
        return InviteContactsScreen.getScreenMode(this.screen) != 174;
    }

    /**
     * Checks the entry when it is not checked, else unchecks it.
     */
    final void toggle(Object entry) {
        if (entry == null) {
            return;
        }
        if (!this.checked.removeElement(entry)) {
            this.checked.addElement(entry);
        }
        repaint();
    }

    final boolean isChecked(Object entry) {
        return this.checked.contains(entry);
    }

    /**
     * The checked entries in the order they were checked (a copy).
     */
    final Vector getCheckedItems() {
        Vector result = new Vector();
        for (int i = 0; i < this.checked.size(); i++) {
            result.addElement(this.checked.elementAt(i));
        }
        return result;
    }

    /**
     * True while the list has rows to pick from.
     */
    final boolean hasSelection() {
        return getModel().size() > 0;
    }

    /**
     * Unchecks every entry.
     */
    final void clearItems() {
        this.checked.removeAllElements();
        repaint();
    }

    final boolean isEmpty() {
        return getModel().size() == 0;
    }

    final void setList(SelectionList list) {
        setModel(list);
    }

    final void setWrapEnabled(boolean wrap) {
        setWrap(wrap);
    }

    final void setHint(String text) {
        showLoading(text);
    }

    final void setLoading(boolean loading) {
        setLoadingFlag(loading);
    }

    final void activate() {
        requestFocus();
    }

    /**
     * With true the list takes the focus (from the search bar above it).
     */
    final void setTopVisible(boolean visible) {
        if (visible) {
            requestFocus();
        }
    }

    final void resetScroll() {
        setScrollOffset(0);
    }

    /**
     * Scrolls the rows so that the one at index is the first shown.
     */
    final void setTopIndex(int index) {
        int top = 0;
        for (int i = 0; i < index && i < getModel().size(); i++) {
            top += rowHeight(i);
        }
        setScrollOffset(top);
    }

    final int getScrollIndex() {
        return getSelectedIndex();
    }

    private int rowHeight(int index) {
        Clickable renderer = getRenderer();
        if (renderer == null) {
            return getStyle().getFont().getHeight();
        }
        int selected = getSelectedIndex();
        Component cell = renderer.getItemView(this, getModel().get(index), index, index == selected,
                index == selected && isFocused());
        Style s = cell.getStyle();
        return cell.getPreferredHeight() + s.getPadding(0) + s.getPadding(2);
    }

    public final void paint(Graphics2 g) {
        super.paint(g);
        int count = getModel().size();
        if (!isMultiSelect() || count == 0) {
            return;
        }
        Image2 on = Resources.getImage("49");
        Image2 off = Resources.getImage("48");
        int right = getX() + getWidth() - (hasScrollbar() ? getScrollbarWidth() : 0) - 5;
        int y = getY() + getStyle().getMargin(0) - getScrollOffset();
        int clipBottom = g.getClipY() + g.getClipHeight();
        for (int i = 0; i < count && y < clipBottom; i++) {
            int h = rowHeight(i);
            Image2 mark = isChecked(getModel().get(i)) ? on : off;
            if (mark != null) {
                g.drawImage(mark, right - mark.getWidth(), y + (h - mark.getHeight()) / 2);
            }
            y += h;
        }
    }

    /**
     * In the invite modes fire on a row toggles its check and goes no further.
     */
    private final class CheckToggle implements ActionListener2 {
        public void actionPerformed(UiEvent event) {
            if (isMultiSelect()) {
                toggle(getSelectedItem());
                event.consume();
            }
        }
    }
}
