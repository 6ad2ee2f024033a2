package unnamed;

/**
 * FriendScreen's list of friends: the toolkit's list under the names the screen calls. "Cursor" is
 * the selected row; scrolling is by pixels.
 */
final class FriendScreenList extends TimedTextField {

    /**
     * The screen hears the search bar (SearchPanel tells it onCleared); the list itself has nothing
     * to tell it here.
     */
    final void setSelectionListener(SearchClearListener listener) {
    }

    /**
     * Lists here neither animate their rows nor show a header of their own: these settings change
     * nothing.
     */
    final void setAnimated(boolean animated) {
    }

    final void setHeaderVisible(boolean visible) {
    }

    final void setEmptyMessage(String text) {
        showLoading(text);
    }

    final void setEmptyState(String text, Image2 icon) {
        showEmpty(text, icon);
    }

    final void scrollTo(int offset) {
        setScrollOffset(offset);
    }

    final void setOffset(int offset) {
        setScrollOffset(offset);
    }

    final int getCursor() {
        return getSelectedIndex();
    }

    final void notifyChanged() {
        repaint();
    }

    final void clearAll() {
        release();
    }

    final void setActive(boolean active) {
        setEnabled(active);
    }
}
