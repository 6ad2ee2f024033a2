/*
 * Switches the owner's display to its loading canvas, then runs Zalo.runInit on the same thread.
 */
package App;

final class ShowCanvasTask implements Runnable {
    private final Zalo zalo;

    ShowCanvasTask(Zalo owner) {
        this.zalo = owner;
    }

    public final void run() {
        this.zalo.display.setCurrent(zalo.loadingCanvas);
        Zalo.runInit(zalo);
    }
}
