/*
 * Restores a ListScreen's saved selection and scroll offset once, then sets both saved values to
 * zero.
 */
package unnamed;

final class ScrollRestoreTask implements Runnable
{
    private final ListScreen screen;
    
    ScrollRestoreTask(final ListScreen screen) {
        super();
        this.screen = screen;
    }
    
    public final void run() {
        // A negative saved index means there is no row to select, so the list is only enabled.
        if (ListScreen.getSelectedIndex(this.screen) >= 0) {
            ListScreen.getListView(this.screen).selectIndex(ListScreen.getSelectedIndex(this.screen));
        }
        else {
            ListScreen.getListView(this.screen).setEnabled(true);
        }
        // An offset not below the item count falls back to 0; with 5 items and offset 7, the list
        // scrolls to 0.
        if (ListScreen.getListView(this.screen).getItems().size() > ListScreen.getScrollX(this.screen)) {
            ListScreen.getListView(this.screen).setScroll(ListScreen.getScrollX(this.screen));
        }
        else {
            ListScreen.getListView(this.screen).setScroll(0);
        }
        ListScreen.resetScrollX(this.screen, 0);
        ListScreen.resetScrollY(this.screen, 0);
    }
}
