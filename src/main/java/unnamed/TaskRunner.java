package unnamed;

/**
 * Posted by a Broadcaster that is notified off the UI thread: takes the broadcaster's pending
 * listener snapshot and argument when made, and delivers them on the UI thread, by the kind of
 * listener array.
 */
final class TaskRunner implements Runnable {
    private final Broadcaster owner;
    private final Object[] listeners;
    private final Object argument;

    TaskRunner(Broadcaster owner) {
        this.owner = owner;
        this.listeners = Broadcaster.getPending(owner);
        this.argument = Broadcaster.getPendingArg(owner);
    }

    public final void run() {
        if (this.listeners instanceof ActionListener2[]) {
            Broadcaster.dispatchEvent(this.owner, (ActionListener2[]) this.listeners, (UiEvent) this.argument);
        } else if (this.listeners instanceof TaskListener[]) {
            Broadcaster.dispatchAd(this.owner, (TaskListener[]) this.listeners, (Component) this.argument);
        } else if (this.listeners instanceof ResizeListener[]) {
            int[] values = (int[]) this.argument;
            Broadcaster.dispatchResize(this.owner, (ResizeListener[]) this.listeners, values[0], values[1]);
        } else if (this.listeners instanceof PositionListener[]) {
            int[] values = (int[]) this.argument;
            Broadcaster.dispatchSizeChanged(this.owner, (PositionListener[]) this.listeners, values[0], values[1]);
        }
    }
}
