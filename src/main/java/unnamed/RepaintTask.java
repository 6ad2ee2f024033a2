/*
 * Runnable that calls paintRegion on the owning screen with zero coordinates and false.
 */
package unnamed;

final class RepaintTask implements Runnable {
    private final MainMenuScreen canvas;

    RepaintTask(MainMenuScreen canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.paintRegion(0, 0, 0, 0, false);
    }
}
