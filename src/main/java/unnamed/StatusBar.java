package unnamed;

/**
 * One-line label under the nearby list's refresh button naming the gender shown. It is drawn
 * greyed (the disabled style) until setActive(true).
 */
final class StatusBar extends Item {
    StatusBar(EditorHost owner, String text) {
        super(text);
        setFocusable(false);
    }

    public final void setActive(boolean active) {
        setEnabled(active);
        repaint();
    }
}
