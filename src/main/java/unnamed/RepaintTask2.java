package unnamed;

final class RepaintTask2 implements Runnable {
    private final Navigable controller;

    RepaintTask2(Navigable controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.repaint();

    }
}
