package unnamed;

/**
 * Runnable that calls refresh on its target, for code that takes a task to run later.
 */
final class RefreshTask5 implements Runnable {

    private final RefreshTarget owner;

    RefreshTask5(RefreshTarget owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.refresh();
    }
}
