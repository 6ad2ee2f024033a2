package unnamed;

/**
 * Posted to the UI queue by AppController.postRefreshEvent (screens post it when they hide, close
 * or change their content): when it runs, the screen then on display is painted again.
 */
final class RefreshEvent implements Runnable {

    RefreshEvent() {
    }

    public final void run() {
        EditorHost current;
        if ((current = AppContext.getCurrentEditor()) != null) {
            current.repaint();
        }
    }
}
