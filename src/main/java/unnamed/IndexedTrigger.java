/*
 * Keeps the index given at construction, but on timeout it only redraws the current dialog, and
 * ticks do nothing.
 */
package unnamed;

final class IndexedTrigger
        implements MenuListener {

    private final int index;

    IndexedTrigger(ChatEventHandler sh, int idx) {
        this.index = idx;
    }

    public void onTimeout(int timerargs) {
        DialogManager2.getInstance().refresh();
    }

    public void onTick(int count) {
    }

}
