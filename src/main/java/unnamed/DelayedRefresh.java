/*
 * Runnable that only repaints its owner screen when run.
 */
package unnamed;

final class DelayedRefresh implements Runnable {

    private final ImageScaleScreen owner;

    DelayedRefresh(ImageScaleScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.repaint();
    }
}
