/*
 * Keeps the index given at construction, but once the alert is closed it only redraws the current
 * screen, and progress does nothing.
 */
package unnamed;

final class IndexedTrigger
        implements StepListener {

    private final int index;

    IndexedTrigger(ChatEventHandler sh, int idx) {
        this.index = idx;
    }

    public void onComplete(int timerargs) {
        AppController.refreshScreen();
    }

    public void onProgress(int count) {
    }

}
