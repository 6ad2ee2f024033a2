package unnamed;

import java.util.Vector;

/**
 * Row of tabs of the toolkit (the "Me" screen's strip): each tab has a key and a label, the tabs
 * share the width equally and the selected one is drawn highlighted. A tap on a tab, or
 * selectPrevious/selectNext (which wrap around), selects it and tells the selection listener
 * onPointerMoved(0, index); select(key) only moves the highlight.
 */
public class TabBar extends Component {
    private final Vector keys = new Vector();
    private final Vector labels = new Vector();
    private final java.util.Hashtable badges = new java.util.Hashtable();
    private int selected = -1;
    private PointerListener listener;

    public TabBar() {
        setStyleName("TabBar");
        setFocusable(false);
    }

    public final void addTab(Object key, String label) {
        this.keys.addElement(key);
        this.labels.addElement(label == null ? "" : label);
        if (this.selected < 0) {
            this.selected = 0;
        }
        invalidate();
        repaint();
    }

    /**
     * An editable strip takes the focus (and so the keys); the "Me" screen switches tabs itself.
     */
    public final void setEditable(boolean editable) {
        setFocusable(editable);
    }

    public final void setSelectionListener(PointerListener listener) {
        this.listener = listener;
    }

    /**
     * The key of the tab at index, or null outside the tabs.
     */
    public final Object getValue(int index) {
        return index >= 0 && index < this.keys.size() ? this.keys.elementAt(index) : null;
    }

    public final int getSelectedIndex() {
        return this.selected;
    }

    /**
     * Highlights the tab whose key equals key; an unknown key changes nothing.
     */
    public final void select(Object key) {
        int index = this.keys.indexOf(key);
        if (index >= 0) {
            this.selected = index;
            repaint();
        }
    }

    /**
     * Gives the tab whose key equals key a new label; an unknown key changes nothing.
     */
    public final void setTabLabel(Object key, String label) {
        int index = this.keys.indexOf(key);
        if (index >= 0) {
            this.labels.setElementAt(label == null ? "" : label, index);
            repaint();
        }
    }

    /**
     * A count drawn after the label of the tab whose key equals key (FriendScreen's friend
     * requests); none while it is 0 or less.
     */
    public final void setBadge(Object key, int count) {
        int index = this.keys.indexOf(key);
        if (index >= 0) {
            this.badges.put(key, new Integer(count));
            repaint();
        }
    }

    public final void selectPrevious() {
        if (!this.keys.isEmpty()) {
            choose((this.selected - 1 + this.keys.size()) % this.keys.size());
        }
    }

    public final void selectNext() {
        if (!this.keys.isEmpty()) {
            choose((this.selected + 1) % this.keys.size());
        }
    }

    private void choose(int index) {
        this.selected = index;
        repaint();
        if (this.listener != null) {
            this.listener.onPointerMoved(0, index);
        }
    }

    protected Size createSize() {
        Style s = getStyle();
        return new Size(AppData.displayWidth, s.getFont().getHeight() + 10 + s.getMargin(0) + s.getMargin(2));
    }

    public void pointerReleased(int px, int py) {
        if (contains(px, py) && !this.keys.isEmpty()) {
            int index = (px - getX()) * this.keys.size() / Math.max(1, getWidth());
            choose(Math.min(index, this.keys.size() - 1));
        }
    }

    public void paint(Graphics2 g) {
        int n = this.keys.size();
        if (n == 0) {
            return;
        }
        Style s = getStyle();
        TextHandle font = s.getFont();
        g.setFont(font);
        int tabWidth = getWidth() / n;
        for (int i = 0; i < n; i++) {
            int x = getX() + i * tabWidth;
            int w = i == n - 1 ? getWidth() - i * tabWidth : tabWidth;
            if (i == this.selected) {
                g.setColor(0xFFFFFF);
                g.fillRect(x, getY(), w, getHeight());
            }
            String label = (String) this.labels.elementAt(i);
            Integer badge = (Integer) this.badges.get(this.keys.elementAt(i));
            if (badge != null && badge.intValue() > 0) {
                label = label + " " + badge.intValue();
            }
            g.setColor(i == this.selected ? 0x333333 : 0x808080);
            g.drawString(label, x + (w - font.width(label)) / 2, getY() + (getHeight() - font.getHeight()) / 2);
        }
        g.setColor(0xB2B2B2);
        g.drawLine(getX(), getY() + getHeight() - 1, getX() + getWidth(), getY() + getHeight() - 1);
    }
}
