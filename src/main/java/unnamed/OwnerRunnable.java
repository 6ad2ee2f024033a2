/*
 * Wraps the owner's refresh as a Runnable; each run calls it once.
 */
package unnamed;

// Runs the owner's refresh.

final class OwnerRunnable implements Runnable {
    private final ActivationScreen2 owner;

    OwnerRunnable(ActivationScreen2 owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.refresh();
    }
}
