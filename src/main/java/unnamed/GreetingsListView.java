package unnamed;

import java.util.Vector;

/**
 * The list of GreetingsScreen: FriendSelectListView's check marks (the contacts mode checks the
 * people the greeting goes to), under the names the screen calls.
 */
final class GreetingsListView extends FriendSelectListView {

    GreetingsListView(GreetingsScreen screen) {
        super(null);
    }

    /**
     * Lets the list take the focus (it starts unfocusable until its content is set).
     */
    final void setCheckable(boolean checkable) {
        setSelectable(checkable);
    }

    /**
     * True while the rows can be checked (the contacts mode).
     */
    final boolean isSelectionActive() {
        return isMultiSelect();
    }

    final void unselectAll() {
        setMultiSelect(isMultiSelect());
    }

    final void clearItems() {
        reset();
    }

    final void refreshItems() {
        refreshView();
    }

    final void setEmptyText(String text) {
        showLoading(text);
    }

    final void showEmptyMessage(String text, Image2 icon) {
        showEmpty(text, icon);
    }
}
