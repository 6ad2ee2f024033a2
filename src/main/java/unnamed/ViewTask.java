package unnamed;

/**
 * Runs the cell's update when posted to a runner.
 */
final class ViewTask implements Runnable {

    private final FriendCell target;

    ViewTask(FriendCell target) {
        this.target = target;
    }

    public final void run() {
        target.update();
    }
}
