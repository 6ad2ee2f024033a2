/*
 * A Task whose close handling also calls KeyUtil.onTaskClosed after the base close.
 */
package unnamed;

final class ClosingTask extends Task {

    ClosingTask(final String s, final String s2) {
        super(s, s2);
    }

    protected final void onClose() {
        super.onClose();
        KeyUtil.onTaskClosed();
    }
}
