/*
 * Runnable that invalidates a container's layout before repainting it, so the repaint uses the new
 * layout.
 */
package unnamed;

final class RefreshTask7 implements Runnable {
    private final CardContainer target;

    RefreshTask7(CardContainer target) {
        this.target = target;
    }

    public final void run() {
        this.target.invalidateLayout();
        this.target.repaint();
    }
}
