/*
 * Runnable that, when run, asks its EditorHost to repaint.
 */
package unnamed;

final class RepaintTask2 implements Runnable {
    private final EditorHost controller;

    RepaintTask2(EditorHost controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.repaint();

    }
}
